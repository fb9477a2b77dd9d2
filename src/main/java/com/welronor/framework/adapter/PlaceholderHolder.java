/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.welronor.framework.adapter;

class PlaceholderHolder {


}
