/*
 * Filters typed or pasted text down to base64 characters: letters, digits, plus, slash and equals.
 */
package com.wireguard.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only the characters of a base64 key.
 */
public class KeyInputFilter implements InputFilter {
    public static InputFilter newInstance() {
        return new KeyInputFilter();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/' || c == '=') {
                kept.append(c);
            }
        }
        // Null keeps the input unchanged when nothing was dropped; otherwise the filtered text
        // replaces it, so pasting ab-c inserts abc.
        return kept.length() == end - start ? null : kept;
    }
}
