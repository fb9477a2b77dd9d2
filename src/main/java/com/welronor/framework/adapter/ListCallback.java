/*
 * Empty marker interface that declares no methods.
 */
package com.welronor.framework.adapter;

public interface ListCallback
{
}
