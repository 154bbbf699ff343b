/*
 * Declares the base type for the tunnel list screen. It exposes the list, the coordinator, and the
 * floating action menu with its three buttons as final views, and it keeps the tunnel list, row
 * handler and fragment that a subclass binds into them. The static inflate methods create a
 * binding for the tunnel list fragment layout, and callers feed in those three values through the
 * abstract setters.
 */
package app.tunnel.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.minolix.lamp.R;
import com.wireguard.android.fragment.TunnelListFragment;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.widget.fab.FloatingActionsMenu;
import com.wireguard.android.widget.fab.LabeledFloatingActionButton;

public abstract class TunnelListBinding extends ViewDataBinding {
    @NonNull
    public final LabeledFloatingActionButton createFab;

    @NonNull
    public final LabeledFloatingActionButton importFab;

    @NonNull
    public final LabeledFloatingActionButton scanFab;

    @NonNull
    public final FloatingActionsMenu createMenu;

    /**
     * The tunnel list whose size decides which views show and whose entries feed the RecyclerView.
     */
    protected com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel> configs;

    @NonNull
    public final CoordinatorLayout coordinator;

    protected com.wireguard.android.databinding.ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler viewModel;

    protected TunnelListFragment fragment;

    @NonNull
    public final RecyclerView tunnelList;

    /**
     * Stores the passed views as final fields after the base binding receives the component, root
     * and observed local field count.
     */
    protected TunnelListBinding(Object _bindingComponent, View _root, int _localFieldCount, LabeledFloatingActionButton createFab, LabeledFloatingActionButton importFab, LabeledFloatingActionButton scanFab, FloatingActionsMenu createMenu, AppCompatImageView logoPlaceholder, CoordinatorLayout coordinator, RecyclerView tunnelList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.importFab = importFab;
        this.createFab = createFab;
        this.scanFab = scanFab;
        this.createMenu = createMenu;
        this.coordinator = coordinator;
        this.tunnelList = tunnelList;
    }

    public abstract void setViewModel(@Nullable com.wireguard.android.databinding.ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler viewModel);

    public abstract void setFragment(@Nullable TunnelListFragment fragment);

    public abstract void setConfigs(@Nullable com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel> configs);

    @NonNull
    public static TunnelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                            boolean attachToRoot) {
        // Uses the default component set through DataBindingUtil, which is null when none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static TunnelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                            boolean attachToRoot, @Nullable Object component) {
        // Inflates the tunnel list fragment layout into root, attaching it only when attachToRoot
        // is true, and returns the binding for it.
        return ViewDataBinding.inflateInternal(inflater, R.layout.tunnel_list_fragment, root, attachToRoot, component);
    }
}
