/*
 * Adapters that bind a TextView's text and text-change callbacks. One method folds three optional
 * callbacks and an inverse-binding listener into a single TextWatcher. That watcher is stored in
 * the view's tag under the textWatcher key through c_2, so the previous watcher can be found and
 * removed on the next call. The text setter skips setText when the new text matches the current
 * one, which avoids resetting the cursor and avoids firing watchers needlessly.
 */
package androidx.databinding.p;

public class d_2 {
    public interface c_2 {
        void beforeTextChanged(java.lang.CharSequence s, int start, int count, int after);
    }

    public interface d_3 {
        void onTextChanged(java.lang.CharSequence s, int start, int before, int count);
    }

    public interface b {
        void afterTextChanged(android.text.Editable s);
    }

    public static java.lang.String a(android.widget.TextView view) {
        return view.getText().toString();
    }

    public static void a(
            android.widget.TextView view,
            final c_2 before,
            final d_3 on,
            final b after,
            final androidx.databinding.InverseBindingListener textAttrChanged
    ) {
        android.text.TextWatcher newValue;
        // With every callback null, no watcher is built, but the old one is still looked up and
        // removed below.
        if (before == null && after == null && on == null && textAttrChanged == null) {
            newValue = null;
        } else {
            newValue = new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(java.lang.CharSequence s, int start, int count, int after) {
                    if (before != null) {
                        before.beforeTextChanged(s, start, count, after);
                    }
                }

                @Override
                public void onTextChanged(java.lang.CharSequence s, int start, int before, int count) {
                    if (on != null) {
                        on.onTextChanged(s, start, before, count);
                    }
                    // Fires after the caller's own onTextChanged callback on each change, which
                    // notifies two-way binding that the text attribute changed.
                    if (textAttrChanged != null) {
                        textAttrChanged.onChange();
                    }
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    if (after != null) {
                        after.afterTextChanged(s);
                    }
                }
            };
        }
        // Swapping through the tag store returns the watcher installed by the previous call, so at
        // most one watcher from this adapter stays attached to the view.
        android.text.TextWatcher oldValue = androidx.databinding.p.c_2.a(view, newValue,
                androidx.databinding.q.b.b.textWatcher);
        android.text.TextWatcher toRemove = oldValue;
        if (toRemove != null) {
            view.removeTextChangedListener(toRemove);
        }
        if (newValue != null) {
            view.addTextChangedListener(newValue);
        }
    }

    public static void a(
            android.widget.TextView view,
            java.lang.CharSequence text
    ) {
        final java.lang.CharSequence old = view.getText();
        // Identical instances, or null text against an empty view (for example null versus ""),
        // count as no change.
        if (text == old || (text == null && old.length() == 0)) {
            return;
        }
        // Spanned text is compared with equals, so a change in spans alone can still trigger
        // setText. Plain text is compared character by character, so "ab" as a String and "ab" as
        // a StringBuilder match.
        if (text instanceof android.text.Spanned) {
            if (text.equals(old)) {
                return;
            }
        } else if (!androidx.databinding.p.d_2.a(text, old)) {
            return;
        }
        view.setText(text);
    }

    // Returns true when the two sequences differ in nullness, length or content.
    private static boolean a(java.lang.CharSequence s1, java.lang.CharSequence s2) {
        // One null and one non-null always differ. Two nulls are equal.
        if ((s1 == null) != (s2 == null)) {
            return true;
        }

        if (s1 == null) {
            return false;
        }

        final int length = s1.length();
        if (length != s2.length()) {
            return true;
        }
        for (int i = 0; i < length; i++) {
            if (s1.charAt(i) != s2.charAt(i)) {
                return true;
            }
        }
        return false;
    }
}
