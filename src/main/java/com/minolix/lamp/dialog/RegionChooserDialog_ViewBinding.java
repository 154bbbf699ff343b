/*
 * ButterKnife.bind finds this class by name for RegionChooserDialog. Its constructor looks up the
 * list, the spinner and the no-server label by id and writes them into the dialog's
 * package-private fields. findRequiredViewAsType throws when an id is missing or of the wrong
 * type. unbind is empty, so the fields keep their views.
 */
package com.minolix.lamp.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minolix.lamp.R;

public class RegionChooserDialog_ViewBinding implements Unbinder {

    public RegionChooserDialog_ViewBinding(RegionChooserDialog dialog, View view) {

        dialog.regionsRecyclerView = Utils.findRequiredViewAsType(view, R.id.locations_list_rv, "field 'regionsRecyclerView'",
            RecyclerView.class);

        dialog.regionsProgressBar = Utils.findRequiredViewAsType(view, R.id.regions_progress, "field 'regionsProgressBar'",
            ProgressBar.class);

        dialog.noServerTv = Utils.findRequiredViewAsType(view, R.id.no_server, "field 'noServerTv'",
            TextView.class);

    }

    @Override
    public void unbind() {
    }
}
