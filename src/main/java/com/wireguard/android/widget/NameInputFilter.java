/*
 * Drops characters a tunnel name may not hold and cuts input that would push the name past its
 * maximum length.
 */
package com.wireguard.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.wireguard.android.backend.Tunnel;

/**
 * Lets through only the characters a tunnel name may hold, up to its greatest length.
 */
public class NameInputFilter implements InputFilter {
    public static InputFilter newInstance() {
        return new NameInputFilter();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
        StringBuilder kept = new StringBuilder();
        // Room counts the text that remains once the replaced span is removed: replacing 2 of 10
        // characters leaves NAME_MAX_LENGTH minus 8. With no room left, nothing is kept.
        int room = Tunnel.NAME_MAX_LENGTH - (dest.length() - (dEnd - dStart));
        for (int i = start; i < end && kept.length() < room; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || "_=+.-".indexOf(c) >= 0) {
                kept.append(c);
            }
        }
        // Null accepts the input as it is; otherwise the kept text, possibly cut short, replaces
        // it.
        return kept.length() == end - start ? null : kept;
    }
}
