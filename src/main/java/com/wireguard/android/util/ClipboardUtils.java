/*
 * Copies a tapped TextView's text to the clipboard and confirms it with a short toast that repeats
 * the text.
 */
package com.wireguard.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.minolix.lamp.R;

/**
 * Copies the text of a tapped view to the clipboard.
 */
public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    public static void copyTextView(View view) {
        // A view that is not a TextView, or one with empty text, is ignored: nothing is copied and
        // no toast appears.
        if (!(view instanceof TextView)) {
            return;
        }
        CharSequence text = ((TextView) view).getText();
        if (text == null || text.length() == 0) {
            return;
        }
        Context context = view.getContext();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The view's content description serves as the clip label.
        clipboard.setPrimaryClip(ClipData.newPlainText(view.getContentDescription(), text));
        Toast.makeText(context, context.getString(R.string.copied_to_clipboard, text), Toast.LENGTH_SHORT).show();
    }
}
