/*
 * Assigns the four row views of a RegionListAdapter.ViewHolder from its item view; a missing id
 * throws during construction, and the quoted text names the field in that error.
 */
package com.minolix.lamp.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.minolix.lamp.R;

public class RegionListAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Runs when ButterKnife.bind is called from the ViewHolder constructor; the target fields are
     * package-private, which lets this class in the same package assign them.
     */
    public RegionListAdapter$ViewHolder_ViewBinding(RegionListAdapter.ViewHolder target,
                                                    View source) {
        target.cityLabel = Utils.findRequiredViewAsType(source, R.id.location_cities_label,
                "field 'cityLabel'", TextView.class);
        target.regionTitle = Utils.findRequiredViewAsType(source, R.id.location_title,
                "field 'regionTitle'", TextView.class);
        target.locationIconIv = Utils.findRequiredViewAsType(source, R.id.location_icon,
                "field 'locationIconIv'", AppCompatImageView.class);
        target.locationSelectedIv = Utils.findRequiredViewAsType(source, R.id.location_selected_icon,
                "field 'locationSelectedIv'", AppCompatImageView.class);
    }

    /**
     * Does nothing, so the bound views stay referenced by the holder.
     */
    @Override
    public void unbind() {
    }
}
