/*
 * A single mutable static field shared by all callers; nothing synchronises its reads and writes.
 */
package com.welronor.framework.utils;

import android.graphics.Typeface;

/**
 * The app font, set once at start-up. Null means the default font.
 */
public class TypefaceHolder {
    public static Typeface typeface;
}
