package com.wireguard.android.widget.fab;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * A floating action button that shows its label as its text.
 */
public class LabeledFloatingActionButton extends ExtendedFloatingActionButton {
    /**
     * Only the XML constructor exists, so this button is made only from layouts.
     */
    public LabeledFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
