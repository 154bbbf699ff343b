/*
 * Declares the base type for one tunnel row. It holds the row's root layout, name text and toggle
 * switch as final views, plus the fragment, tunnel and name values that a subclass binds into
 * them.
 */
package app.tunnel.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.wireguard.android.fragment.TunnelListFragment;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.widget.MultiselectableRelativeLayout;
import com.wireguard.android.widget.ToggleSwitch;

public abstract class TunnelItemBinding extends ViewDataBinding {
    @NonNull
    public final MultiselectableRelativeLayout root;

    @NonNull
    public final TextView nameText;

    @Nullable
    protected TunnelListFragment fragment;

    @Nullable
    protected ObservableTunnel config;

    @NonNull
    public final ToggleSwitch toggle;

    @Nullable
    protected String name;

    /**
     * Passes the binding component, root and observed local field count up to the base binding,
     * then keeps the three views found in the layout.
     */
    protected TunnelItemBinding(Object _bindingComponent, View _root, int _localFieldCount, MultiselectableRelativeLayout root, TextView nameText, ToggleSwitch toggle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.nameText = nameText;
        this.toggle = toggle;
    }

    public abstract void setFragment(@Nullable TunnelListFragment fragment);

    @Nullable
    public ObservableTunnel getConfig() {
        return config;
    }
}
