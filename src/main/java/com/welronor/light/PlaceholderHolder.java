/*
 * Declares an empty final class that has no fields or methods of its own.
 */
package com.welronor.light;

public final class PlaceholderHolder {
}
