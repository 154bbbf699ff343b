/*
 * Binds the tunnel list screen. The setters for the tunnel list, row handler and fragment each set
 * a dirty bit and request a rebind, and executeBindings then applies only the parts whose bits are
 * set. The fragment supplies the click handlers for the create, import and scan buttons. The
 * tunnel list decides whether the list or a separate layout shows, and together with the row
 * handler it feeds the RecyclerView's items. The list is also registered as an observed field, so
 * a change inside it marks the same work as assigning a new list, and the values handed to
 * setItems are kept so the next pass can pass them back as the previous ones.
 */
package app.tunnel.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.minolix.lamp.R;
import com.wireguard.android.fragment.TunnelListFragment;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.widget.fab.FloatingActionsMenu;
import com.wireguard.android.widget.fab.LabeledFloatingActionButton;

public class TunnelListBindingImpl extends TunnelListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The logo placeholder and create menu carry ids but no bound expressions, so they get
        // fixed slots 6 and 7 in the array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo_placeholder, 6);
        sViewsWithIds.put(R.id.create_menu, 7);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    @Nullable
    private CreateClickListener createListener;
    @Nullable
    private ImportClickListener importListener;
    @Nullable
    private ScanClickListener scanListener;
    @Nullable
    private com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel> configs2;
    private int itemLayout;
    @Nullable
    private com.wireguard.android.databinding.ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler viewModel2;
    /**
     * Starts with every bit set until invalidateAll in the constructor narrows it to 0x8.
     */
    private long dirtyFlags = -1;

    public TunnelListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: 0 coordinator, 1 list, 2 linear layout, 3 import, 4 scan, 5 create, 6 logo,
        // 7 menu, matching the casts below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TunnelListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, which setConfigs uses for the tunnel list.
        super(bindingComponent, root, 1
                , (LabeledFloatingActionButton) bindings[5]
                , (LabeledFloatingActionButton) bindings[3]
                , (LabeledFloatingActionButton) bindings[4]
                , (FloatingActionsMenu) bindings[7]
                , (AppCompatImageView) bindings[6]
                , (CoordinatorLayout) bindings[0]
                , (RecyclerView) bindings[1]
                );
        this.importFab.setTag(null);
        this.createFab.setTag(null);
        this.scanFab.setTag(null);
        this.coordinator.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[2];
        this.mboundView0.setTag(null);
        this.tunnelList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    /**
     * Field 0 sets the same bit as assigning a new list, so visibility and items are recomputed;
     * any other field is ignored.
     */
    private boolean onChangeConfigs(com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel> Configs, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyRegistry = 0;
        // Flags are taken and cleared under the lock, so bits that a setter sets during this pass
        // are kept for the next pass.
        synchronized(this) {
            dirtyRegistry = dirtyFlags;
            dirtyFlags = 0;
        }
        TunnelListFragment fragment = this.fragment;
        com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel> configs = this.configs;
        com.wireguard.android.databinding.ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler viewModel = this.viewModel;
        ScanClickListener fragmentScanListener = null;
        ImportClickListener fragmentImportListener = null;
        CreateClickListener fragmentCreateListener = null;
        int configsSizeInt0 = 0;
        boolean configsSize0 = false;
        boolean configsSize2 = false;
        int configsSizeInt1 = 0;
        int VISIBLEViewGONE = 0;

        // 0xa covers a new fragment or a full invalidate; without a fragment all three locals stay
        // null, and the buttons below lose their click listeners.
        if ((dirtyRegistry & 0xaL) != 0 && fragment != null) {
            // Each listener is created once and reused, repointed at the current fragment on each
            // pass.
            fragmentScanListener = ((scanListener == null) ? (scanListener = new ScanClickListener()) : scanListener).setFragment(fragment);
            fragmentImportListener = ((importListener == null) ? (importListener = new ImportClickListener()) : importListener).setFragment(fragment);
            fragmentCreateListener = ((createListener == null) ? (createListener = new CreateClickListener()) : createListener).setFragment(fragment);
        }
        // Entered whenever the list changed or everything is invalidated; a null list counts as
        // size 0.
        if ((dirtyRegistry & 0xdL) != 0 && (dirtyRegistry & 0x9L) != 0) {


                if (configs != null) {
                    // read configs.size
                    configsSizeInt0 = configs.size();
                }


                // read configs.size > 0
                configsSize0 = (configsSizeInt0) > (0);
                // read configs.size == 0
                configsSize2 = (configsSizeInt0) == (0);
            if((dirtyRegistry & 0x9L) != 0) {
                if(configsSize0) {
                        dirtyRegistry |= 0x80L;
                }
                else {
                        dirtyRegistry |= 0x40L;
                }
            }
            if((dirtyRegistry & 0x9L) != 0) {
                if(configsSize2) {
                        dirtyRegistry |= 0x20L;
                }
                else {
                        dirtyRegistry |= 0x10L;
                }
            }


                // read configs.size > 0 ? View.VISIBLE : View.GONE
                configsSizeInt1 = ((configsSize0) ? ((int) (android.view.View.VISIBLE)) : ((int) (android.view.View.GONE)));


                // read configs.size == 0 ? View.VISIBLE : View.GONE
                VISIBLEViewGONE = ((configsSize2) ? ((int) (android.view.View.VISIBLE)) : ((int) (android.view.View.GONE)));
        }
        if ((dirtyRegistry & 0xaL) != 0) {
            createFab.setOnClickListener(fragmentCreateListener);
            importFab.setOnClickListener(fragmentImportListener);
            scanFab.setOnClickListener(fragmentScanListener);
        }
        // Example: three tunnels give size 3, so the list is VISIBLE and the linear layout is
        // GONE; zero tunnels or no list at all reverse both.
        if ((dirtyRegistry & 0x9L) != 0) {
            this.mboundView0.setVisibility(VISIBLEViewGONE);
            this.tunnelList.setVisibility(configsSizeInt1);
        }
        if ((dirtyRegistry & 0x8L) != 0) {
            // Runs only on a full invalidate, since no setter or field change sets 0x8; the bottom
            // padding is the normal FAB size times 1.1, so a 56 px dimension gives 61.6 px.
            androidx.databinding.adapters.ViewBindingAdapter.setPaddingBottom(this.tunnelList, this.tunnelList.getResources().getDimension(R.dimen.design_fab_size_normal) * 1.1f);
        }
        if ((dirtyRegistry & 0xdL) != 0) {
            // 0xd covers a new list, a new row handler or a full invalidate; setItems receives the
            // list, row layout and handler from the previous pass, followed by the current ones.
            com.wireguard.android.databinding.BindingAdapters.setItems(this.tunnelList, configs2, itemLayout, viewModel2, configs, R.layout.tunnel_list_item, viewModel);
        }
        if ((dirtyRegistry & 0xdL) != 0) {
            // remember the values passed to the adapter for the next rebind
            configs2 = configs;
            itemLayout = R.layout.tunnel_list_item;
            viewModel2 = viewModel;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags with 0x8 alone, which hits every mask in executeBindings,
            // including the padding step.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 19, 16 and 14 go to the row handler, fragment and list setters; any other id returns
        // false.
        boolean variableSet = true;
        if (19 == variableId) {
            setViewModel((com.wireguard.android.databinding.ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler) variable);
        }
        else if (16 == variableId) {
            setFragment((TunnelListFragment) variable);
        }
        else if (14 == variableId) {
            setConfigs((com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.wireguard.android.databinding.ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
    @Override
    public void setFragment(@Nullable TunnelListFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    @Override
    public void setConfigs(@Nullable com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel> configs) {
        // Registers the list as observed slot 0 before storing it, so its later changes reach
        // onChangeConfigs through onFieldChange.
        updateRegistration(0, configs);
        this.configs = configs;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists here; any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeConfigs((com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel>) object, fieldId);
        }
        return false;
    }

    // Listener Stub Implementations
    public static class CreateClickListener implements android.view.View.OnClickListener{
        private TunnelListFragment value;
        public CreateClickListener setFragment(TunnelListFragment value) {
            this.value = value;
            // A null fragment yields a null listener, which the button then receives instead of
            // this object.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Delegates the click, with the clicked view, to the fragment's create handler.
            this.value.onCreateClicked(arg0);
        }
    }
    public static class ImportClickListener implements android.view.View.OnClickListener{
        private TunnelListFragment value;
        public ImportClickListener setFragment(TunnelListFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Delegates the click, with the clicked view, to the fragment's import handler.
            this.value.onImportClicked(arg0);
        }
    }
    public static class ScanClickListener implements android.view.View.OnClickListener{
        private TunnelListFragment value;
        public ScanClickListener setFragment(TunnelListFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Delegates the click, with the clicked view, to the fragment's scan handler.
            this.value.onScanClicked(arg0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): configs
        flag 1 (0x2L): fragment
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
