package com.wireguard.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch that shows the state of what it controls: a user's flip is handed to the listener and
 * the switch waits, disabled, until the new state is set with setCheckedInternal.
 */
public class ToggleSwitch extends SwitchCompat {
    public interface OnToggleListener {
        void onToggle(ToggleSwitch view, boolean checked);
    }

    private OnToggleListener listener;

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // With no listener, or no real change, it behaves as a plain switch.
        if (listener == null || checked == isChecked()) {
            super.setChecked(checked);
            return;
        }
        // The switch stays as it was, disabled, until the listener's result comes back through
        // setCheckedInternal.
        setEnabled(false);
        listener.onToggle(this, checked);
    }

    public void setCheckedInternal(boolean checked) {
        // Calling super skips the listener, so setting the result cannot start another toggle.
        super.setChecked(checked);
        setEnabled(true);
    }
}
