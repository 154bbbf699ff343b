/*
 * Keeps one tunnel row's views in step with its tunnel, name and fragment. Each setter stores a
 * value, sets a bit in dirtyFlags and requests a rebind; executeBindings then takes and clears
 * those bits and updates only the views whose masks they hit. The tunnel is also registered as
 * observed slot 0, so a property change on it arrives through onFieldChange and marks the toggle
 * for refresh without any setter call. The toggle is checked when the tunnel's state is UP, and
 * toggling it reaches the fragment through a reused ToggleChangeListener.
 */
package app.tunnel.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.wireguard.android.fragment.TunnelListFragment;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.widget.MultiselectableRelativeLayout;
import com.wireguard.android.widget.ToggleSwitch;

public class TunnelItemBindingImpl  extends TunnelItemBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // variables
    @Nullable
    private TunnelItemBindingImpl.ToggleChangeListener toggleListener;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x20, which every
     * mask in executeBindings includes, so the first pass binds all views.
     */
    private long dirtyFlags = -1;

    public TunnelItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private TunnelItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed slots: 0 for the tunnel and 1 for the tunnel list, matching the cases in
        // onFieldChange.
        super(bindingComponent, root, 2
                , (MultiselectableRelativeLayout) bindings[0]
                , (TextView) bindings[1]
                , (ToggleSwitch) bindings[2]
                );
        this.root.setTag(null);
        this.nameText.setTag(null);
        this.toggle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyRegistry = 0;
        // Takes and clears the flags under the lock, so a setter that runs during this pass leaves
        // its bits for the next pass.
        synchronized(this) {
            dirtyRegistry = dirtyFlags;
            dirtyFlags = 0;
        }
        ObservableTunnel config = this.config;
        ObservableTunnel.State configState0 = null;
        boolean configStateUP = false;
        TunnelListFragment fragment = this.fragment;
        TunnelItemBindingImpl.ToggleChangeListener fragmentToggleListener = null;
        java.lang.String name = this.name;

        // 0x31 covers a new tunnel, a change to its field 7, or a full invalidate; a null tunnel
        // leaves the state null, so the toggle ends up unchecked.
        if ((dirtyRegistry & 0x31L) != 0) {


                if (config != null) {
                    // read config.getState()
                    configState0 = config.getState();
                }


                // read config.getState() == UP
                configStateUP = configState0 == ObservableTunnel.State.UP;
        }
        // 0x24 covers a new fragment or a full invalidate; with no fragment the listener local
        // stays null, and the toggle gets no listener.
        if ((dirtyRegistry & 0x24L) != 0) {


                if (fragment != null) {
                    fragmentToggleListener = ((toggleListener == null) ? (toggleListener = new ToggleChangeListener()) : toggleListener).setFragment(fragment);
                }
        }

        if ((dirtyRegistry & 0x28L) != 0) {
            androidx.databinding.p.d_2.a(this.nameText, name);
        }
        // Example: only field 7 changed, so the bits are 0x10; 0x10 & 0x31 is nonzero and the
        // toggle is rechecked, while 0x10 & 0x28 and 0x10 & 0x24 are zero, so the name and
        // listener are left alone.
        if ((dirtyRegistry & 0x31L) != 0) {
            com.wireguard.android.databinding.BindingAdapters.setChecked(this.toggle, configStateUP);
        }
        if ((dirtyRegistry & 0x24L) != 0) {
            com.wireguard.android.databinding.BindingAdapters.setToggleListener(this.toggle, fragmentToggleListener);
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
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (11 == variableId) {
            setConfig((ObservableTunnel) variable);
        }
        else if (16 == variableId) {
            setFragment((TunnelListFragment) variable);
        }
        else if (12 == variableId) {
            setConfigs((com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel>) variable);
        }
        else if (9 == variableId) {
            setName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable TunnelListFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    public void setConfig(@Nullable ObservableTunnel config) {
        // Registers the tunnel as observed slot 0 before storing it, so its later property changes
        // reach onChangeConfig.
        updateRegistration(0, config);
        this.config = config;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    public void setConfigs(@Nullable com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel> configs) {
    }
    public void setName(@Nullable String name) {
        this.name = name;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeConfig((ObservableTunnel) object, fieldId);
            case 1 :
                return onChangeConfigs((com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeConfig(ObservableTunnel Config, int fieldId) {
        // Field 0 sets the same bit as assigning a new tunnel, and field 7 sets its own bit; both
        // fall under the 0x31 mask, and any other field sets nothing and returns false.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 7: {
                synchronized(this) {
                        dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeConfigs(com.wireguard.android.util.ObservableKeyedList<String, ObservableTunnel> Configs, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    // Listener Stub Implementations
    public static class ToggleChangeListener implements com.wireguard.android.widget.ToggleSwitch.OnToggleListener{
        private TunnelListFragment value;
        public ToggleChangeListener setFragment(TunnelListFragment value) {
            this.value = value;
            // A null fragment yields null, so the toggle is then given no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onToggle(ToggleSwitch toggle, boolean input) {
            // Forwards the switch and its new checked state to the fragment last passed to
            // setFragment.
            this.value.onTunnelToggled(toggle, input);
        }
    }
    /* flag mapping
        flag 0 (0x1L): config
        flag 1 (0x2L): configs
        flag 2 (0x4L): fragment
        flag 3 (0x8L): name
        flag 4 (0x10L): config field 7
        flag 5 (0x20L): null
    flag mapping end*/
}
