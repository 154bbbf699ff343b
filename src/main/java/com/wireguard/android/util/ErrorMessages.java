/*
 * Turns a failure into user-facing text, first unwrapping CompletionException layers and then
 * formatting known library exceptions by their fields.
 */
package com.wireguard.android.util;

import com.wireguard.android.backend.BackendException;
import com.wireguard.config.BadConfigException;

import java9.util.concurrent.CompletionException;

/**
 * Turns a failure into a message a user can read.
 */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String get(Throwable throwable) {
        if (throwable == null) {
            // Even a null failure yields some text for the caller to show.
            return "Unknown error";
        }
        Throwable root = throwable;
        // Peels nested CompletionException layers for as long as each one has a cause.
        while (root instanceof CompletionException && root.getCause() != null) {
            root = root.getCause();
        }
        if (root instanceof BadConfigException) {
            BadConfigException bad = (BadConfigException) root;
            String text = bad.getText() == null ? "" : ": " + bad.getText();
            // A reason name becomes lower-case words, so INVALID_KEY reads invalid key; the
            // section and location names follow, then the offending text after a colon when there
            // is any.
            return bad.getReason().name().toLowerCase().replace('_', ' ') + " in " + bad.getSection().getName()
                    + " " + bad.getLocation().getName() + text;
        }
        if (root instanceof BackendException) {
            return ((BackendException) root).getReason().name().toLowerCase().replace('_', ' ');
        }
        // Any other failure shows its message, or its class's simple name when it has none.
        return root.getMessage() != null ? root.getMessage() : root.getClass().getSimpleName();
    }
}
