/*
 * ButterKnife.bind finds this class by name, and its constructor fills DisconnectDialog's
 * package-private view fields. findRequiredViewAsType throws when an id is missing or of the wrong
 * type. unbind does nothing, so the fields keep their views.
 */
package com.minolix.lamp.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minolix.lamp.R;

public class DisconnectDialog_ViewBinding implements Unbinder {

    public DisconnectDialog_ViewBinding(DisconnectDialog dialog, View view) {

        dialog.disconnectLabel = Utils.findRequiredViewAsType(view, R.id.disconnect_label, "field 'disconnectLabel'",
            TextView.class);

        dialog.frameLayout = Utils.findRequiredViewAsType(view, R.id.fl_adplaceholder, "field 'frameLayout'",
            FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
