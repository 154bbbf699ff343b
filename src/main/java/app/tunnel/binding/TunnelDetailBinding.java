/*
 * Binds a tunnel's detail screen: its name, an on/off toggle, the interface addresses and public
 * key, and a peer list whose items are inflated from tunnel_detail_peer. The three setters, and
 * change callbacks from the observed tunnel, each OR one bit into dirtyFlags under the object's
 * lock and then request a rebind. executeBindings snapshots the bits and refreshes only the views
 * whose mask matches; bit 32 from invalidateAll is part of every mask. The tunnel is registered as
 * local field 0, so its property changes reach onStateChanged through onFieldChange. Flips of the
 * toggle reach the fragment through ToggleListener.
 */
package app.tunnel.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minolix.lamp.R;
import com.wireguard.android.databinding.BindingAdapters;
import com.wireguard.android.fragment.TunnelDetailFragment;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.util.ClipboardUtils;
import com.wireguard.android.widget.ToggleSwitch;

import com.wireguard.config.Config;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Interface;
import com.wireguard.config.Peer;

import java.util.List;
import java.util.Set;

public class TunnelDetailBinding extends AbstractTunnelDetailBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    private static final android.util.SparseIntArray VIEW_IDS;
    /**
     * The peer list and item layout from the previous config pass; both start out as null and 0.
     */
    private List<Peer> boundPeers;
    private int peerLayoutId;
    private ToggleListener toggleListener;
    private ClickListener clickListener;
    /**
     * Starts with every bit set, so a binding counts as pending until invalidateAll narrows the set to
     * the full-rebind bit.
     */
    private long dirtyFlags = -1L;
    private final ScrollView scrollView;

    public static class ClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            ClipboardUtils.copyTextView(view);
        }
    }

    public static class ToggleListener implements ToggleSwitch.OnToggleListener {
        /**
         * Kept so onToggle can forward to it; bind can be called again with another fragment,
         * reusing this object.
         */
        private TunnelDetailFragment fragment;

        public ToggleListener bind(TunnelDetailFragment value) {
            this.fragment = value;
            if (value == null) {
                // Returning null lets the caller pass the result straight to setToggleListener and
                // so clear the listener.
                return null;
            }
            return this;
        }

        @Override
        public void onToggle(ToggleSwitch view, boolean isChecked) {
            // Only reached through a listener that bind returned, which is non-null only when the
            // fragment was non-null.
            this.fragment.setTunnelState(view, isChecked);
        }
    }

    static {
        INCLUDES = null;
        VIEW_IDS = new android.util.SparseIntArray();
        // Slots 6–9 hold the title and labels, slots 1–5 are found by their binding tags, and slot
        // 0 is the root ScrollView.
        VIEW_IDS.put(R.id.interface_title, 6);
        VIEW_IDS.put(R.id.interface_name_label, 7);
        VIEW_IDS.put(R.id.public_key_label, 8);
        VIEW_IDS.put(R.id.addresses_label, 9);
    }

    public TunnelDetailBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, INCLUDES, VIEW_IDS));
    }

    private TunnelDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (TextView) bindings[9], (TextView) bindings[4], (TextView) bindings[7],
                (TextView) bindings[2], (TextView) bindings[6], (LinearLayout) bindings[5], (TextView) bindings[8],
                (TextView) bindings[3], (ToggleSwitch) bindings[1]);
        this.addressesView.setTag(null);
        this.interfaceNameView.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.peers.setTag(null);
        this.publicKey.setTag(null);
        this.toggleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setFragment(TunnelDetailFragment fragment2) {
        this.fragment = fragment2;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public void setTunnel(ObservableTunnel tunnel2) {
        // Moves the change observer from the previously held tunnel to this one, so later changes
        // of this tunnel arrive in onFieldChange as local field 0.
        updateRegistration(0, tunnel2);
        this.tunnel = tunnel2;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    @Override
    public void setConfig(Config config2) {
        this.config = config2;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 16, 23 and 25 match the ones each setter passes to notifyPropertyChanged; any other
        // id returns false.
        if (16 == variableId) {
            setFragment((TunnelDetailFragment) variable);
            return true;
        } else if (23 == variableId) {
            setConfig((Config) variable);
            return true;
        } else if (25 != variableId) {
            return false;
        } else {
            setTunnel((ObservableTunnel) variable);
            return true;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onStateChanged((ObservableTunnel) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onStateChanged(ObservableTunnel sender, int propertyId) {
        switch (propertyId) {
            // Id 0 sets the same bit as setTunnel, so both the name and the toggle state are
            // refreshed.
            case 0:
                synchronized (this) {
                    this.dirtyFlags |= 1;
                }
                return true;
            // Id 7 refreshes only the toggle (bit 8) and id 21 only the name (bit 16). Other
            // properties return false and cause no rebind.
            case 7:
                synchronized (this) {
                    this.dirtyFlags |= 8;
                }
                return true;
            case 21:
                synchronized (this) {
                    this.dirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    // Dirty bits: 1 tunnel, 2 fragment, 4 config, 8 tunnel state, 16 tunnel name, 32 full rebind.
    @Override
    protected void executeBindings() {
        long dirtyFlags2;
        synchronized (this) {
            dirtyFlags2 = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        TunnelDetailFragment fragment2 = this.fragment;
        Config config2 = this.config;
        ObservableTunnel tunnel2 = this.tunnel;
        // 34 is fragment (2) plus full rebind (32). When it matches and no fragment is set,
        // newToggleListener stays null and the toggle's listener is cleared further down.
        long fragmentDirty = 34 & dirtyFlags2;
        ToggleListener newToggleListener;
        if (fragmentDirty != 0 && fragment2 != null) {
            ToggleListener listener = this.toggleListener;
            if (listener == null) {
                listener = new ToggleListener();
                this.toggleListener = listener;
            }
            newToggleListener = listener.bind(fragment2);
        } else {
            newToggleListener = null;
        }
        // 36 is config (4) plus full rebind (32). A null config or interface yields null
        // addresses, peers and key text, which are still written to the views.
        long configDirty = 36 & dirtyFlags2;
        List<Peer> peerList;
        Set<InetNetwork> addresses;
        String publicKeyText;
        if (configDirty != 0) {
            Interface wireGuardInterface;
            if (config2 != null) {
                wireGuardInterface = config2.getInterface();
                peerList = config2.getPeers();
            } else {
                peerList = null;
                wireGuardInterface = null;
            }
            com.wireguard.crypto.KeyPair keyPair;
            if (wireGuardInterface != null) {
                keyPair = wireGuardInterface.getKeyPair();
                addresses = wireGuardInterface.getAddresses();
            } else {
                addresses = null;
                keyPair = null;
            }
            com.wireguard.crypto.Key publicKey2;
            if (keyPair != null) {
                publicKey2 = keyPair.getPublicKey();
            } else {
                publicKey2 = null;
            }
            publicKeyText = publicKey2 != null ? publicKey2.toBase64() : null;
        } else {
            peerList = null;
            addresses = null;
            publicKeyText = null;
        }
        String tunnelName;
        boolean isChecked;
        // 57 covers every bit that can affect the name or the toggle. For example, a state change
        // gives flags 8: 49 & 8 = 0 leaves the name alone, while 41 & 8 = 8 recomputes isChecked.
        if ((57 & dirtyFlags2) != 0) {
            tunnelName = (dirtyFlags2 & 49) != 0 && tunnel2 != null ? tunnel2.getName() : null;
            if ((dirtyFlags2 & 41) != 0) {
                // A null tunnel gives a null state, which never equals UP, so the toggle goes off.
                isChecked = (tunnel2 != null ? tunnel2.getState() : null) == ObservableTunnel.State.UP;
            } else {
                isChecked = false;
            }
        } else {
            tunnelName = null;
            isChecked = false;
        }
        if (configDirty != 0) {
            BindingAdapters.setItemsText(this.addressesView, addresses);
            // setItems receives the list and layout id from the previous pass alongside the new
            // ones, because boundPeers and peerLayoutId are only overwritten at the end of this
            // method.
            BindingAdapters.setItems(this.peers, this.boundPeers, this.peerLayoutId, peerList, R.layout.tunnel_detail_peer);
            TextViewBindingAdapter.setText(this.publicKey, publicKeyText);
        }
        if ((dirtyFlags2 & 49) != 0) {
            TextViewBindingAdapter.setText(this.interfaceNameView, tunnelName);
        }
        // The copy listener is attached only on a full rebind and reused afterwards.
        if ((32 & dirtyFlags2) != 0) {
            TextView publicKeyView = this.publicKey;
            ClickListener listener = this.clickListener;
            if (listener == null) {
                listener = new ClickListener();
                this.clickListener = listener;
            }
            publicKeyView.setOnClickListener(listener);
        }
        if ((dirtyFlags2 & 41) != 0) {
            BindingAdapters.setChecked(this.toggleView, isChecked);
        }
        if (fragmentDirty != 0) {
            BindingAdapters.setToggleListener(this.toggleView, newToggleListener);
        }
        if (configDirty != 0) {
            this.boundPeers = peerList;
            this.peerLayoutId = R.layout.tunnel_detail_peer;
        }
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing replaces the initial all-ones value; no pending bit is
            // lost, since 32 is part of every mask.
            this.dirtyFlags = 32;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }
}
