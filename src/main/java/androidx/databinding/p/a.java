package androidx.databinding.p;

/**
 * Data-binding helpers for CompoundButton that install its check listener and write its checked
 * state.
 */
@SuppressWarnings("UnusedDeclaration")
public class a {
    /**
     * Installs checkedChangeListener on view. When attrChanged is given, it is wrapped so the
     * caller's listener runs first and attrChanged is notified after every change.
     */
    public static void a(
            final android.widget.CompoundButton view,
            final android.widget.CompoundButton.OnCheckedChangeListener checkedChangeListener,
            final androidx.databinding.InverseBindingListener attrChanged
    ) {
        if (attrChanged == null) {
            view.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            view.setOnCheckedChangeListener(
                    new android.widget.CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(
                                android.widget.CompoundButton buttonView,
                                boolean isChecked
                        ) {
                            if (checkedChangeListener != null) {
                                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
                            }
                            attrChanged.onChange();
                        }
                    }
            );
        }
    }

    /**
     * Calls setChecked only when the state differs, so writing back an unchanged value leaves the
     * view untouched.
     */
    public static void a(
            android.widget.CompoundButton view,
            boolean newCheckedState
    ) {
        boolean oldCheckedState = view.isChecked();
        if (oldCheckedState != newCheckedState) {
            view.setChecked(newCheckedState);
        }
    }
}
