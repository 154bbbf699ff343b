package com.wireguard.android.widget.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the tunnel list's action buttons, stacked above each other.
 */
public class FloatingActionsMenu extends LinearLayout {
    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A vertical orientation stacks the buttons above each other.
        setOrientation(VERTICAL);
    }
}
