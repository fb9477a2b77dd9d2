/*
 * Runs on every edit of the field. It first drops disallowed incoming characters, then trims what
 * remains to the room left once the replaced range is taken out.
 */
package com.welronor.framework.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a password field to printable ASCII without spaces and to at most 16 characters. Other
 * characters are dropped as they are typed or pasted, and text beyond the limit is cut off.
 */
public class PasswordInputFilter implements InputFilter {
    private static final int MAX_LENGTH = 16;

    public PasswordInputFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // This excludes space and the control characters below it, DEL (127), and all
            // non-ASCII characters.
            if (c > ' ' && c < 127) {
                kept.append(c);
            }
        }
        // For example, 14 characters with 2 of them selected and replaced leaves 16 - 12 = 4, so
        // pasting "ab cdef" keeps "abcdef" and then "abcd".
        int room = MAX_LENGTH - (dest.length() - (dend - dstart));
        if (kept.length() > room) {
            // room is negative when the field already holds more than 16 characters; max stops
            // setLength from throwing, and nothing is inserted.
            kept.setLength(Math.max(room, 0));
        }
        // null keeps the source as it is.
        return kept.length() == end - start ? null : kept.toString();
    }
}
