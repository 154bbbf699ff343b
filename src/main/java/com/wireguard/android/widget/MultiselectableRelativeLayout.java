package com.wireguard.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The row layout of the tunnel list.
 */
public class MultiselectableRelativeLayout extends RelativeLayout {
    /**
     * This is the constructor that layout inflation calls.
     */
    public MultiselectableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
