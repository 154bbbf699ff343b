/*
 * Binds one Peer to a card view. The constructor maps the inflated layout into a ten-slot view
 * array, passes chosen slots to the base class and forces a first full bind. executeBindings
 * writes the peer's allowed IPs, its endpoint and its base64 public key into three text views
 * whenever bit 1 (config) or bit 2 (full rebind) is set. Only a full rebind attaches a listener
 * that passes the tapped public-key view to ClipboardUtils.copyTextView. setConfig and
 * invalidateAll share dirtyFlags under the object's lock and then request a rebind, which later
 * runs executeBindings.
 */
package app.tunnel.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minolix.lamp.R;
import com.wireguard.android.databinding.BindingAdapters;
import com.wireguard.android.util.ClipboardUtils;

import com.wireguard.config.InetEndpoint;
import com.wireguard.config.InetNetwork;
import com.wireguard.config.Peer;

import java.util.Optional;

import java.util.Set;

/**
 * Binding for one peer card. It watches no observable fields, so only setConfig or invalidateAll
 * trigger a rebind.
 */
public class PeerItemBinding extends TunnelDetailBaseBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES;
    /**
     * Maps the layout's title and label ids to slots 4–9. Slots 1–3 have no entry here and are
     * found through their binding tags, and slot 0 is the root card.
     */
    private static final android.util.SparseIntArray VIEW_IDS;
    private ClickListener clickListener;
    /**
     * All bits start set, so the binding is pending until invalidateAll narrows the flags to the
     * full-rebind bit.
     */
    private long dirtyFlags = -1L;
    private final CardView cardView;

    static {
        INCLUDES = null;
        VIEW_IDS = new android.util.SparseIntArray();
        VIEW_IDS.put(R.id.peer_title, 4);
        VIEW_IDS.put(R.id.public_key_label, 5);
        VIEW_IDS.put(R.id.allowed_ips_label, 6);
        VIEW_IDS.put(R.id.endpoint_label, 7);
        VIEW_IDS.put(R.id.transfer_label, 8);
        VIEW_IDS.put(R.id.transfer_text, 9);
    }

    public static class ClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View view) {
            ClipboardUtils.copyTextView(view);
        }
    }

    public PeerItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, INCLUDES, VIEW_IDS));
    }

    private PeerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor keeps slot 2 as addressesView, 3 as endpointView, 1 as
        // publicKeyView, 8 as statusView and 9 as toggleView. A different view type in these slots
        // makes the casts throw ClassCastException.
        super(bindingComponent, root, 0, (TextView) bindings[6], (TextView) bindings[2], (TextView) bindings[7],
                (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[1],
                (TextView) bindings[8], (TextView) bindings[9]);
        this.addressesView.setTag(null);
        this.endpointView.setTag(null);
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.publicKeyView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Snapshot and clear under the lock, so a setter that runs during this pass sets fresh
        // bits and requests its own rebind instead of being lost.
        synchronized (this) {
            flags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Peer peer = this.config;
        String publicKeyText = null;
        // For example, right after construction the flags are 2, so 3 & 2 = 2 and all three views
        // are filled, with nulls if no peer is set yet.
        long configDirty = 3 & flags;
        Optional<InetEndpoint> endpoint;
        Set<InetNetwork> allowedIps;
        if (configDirty != 0) {
            com.wireguard.crypto.Key publicKey;
            if (peer != null) {
                endpoint = peer.getEndpoint();
                allowedIps = peer.getAllowedIps();
                publicKey = peer.getPublicKey();
            } else {
                publicKey = null;
                endpoint = null;
                allowedIps = null;
            }
            if (publicKey != null) {
                publicKeyText = publicKey.toBase64();
            }
        } else {
            endpoint = null;
            allowedIps = null;
        }
        if (configDirty != 0) {
            BindingAdapters.setItemsText(this.addressesView, allowedIps);
            BindingAdapters.setOptionalText(this.endpointView, endpoint);
            TextViewBindingAdapter.setText(this.publicKeyView, publicKeyText);
        }
        // A setConfig pass has flags 1, so 2 & 1 = 0 leaves the listener untouched.
        if ((2 & flags) != 0) {
            TextView publicKeyView = this.publicKeyView;
            ClickListener listener = this.clickListener;
            if (listener == null) {
                listener = new ClickListener();
                this.clickListener = listener;
            }
            publicKeyView.setOnClickListener(listener);
        }
    }

    public void setConfig(Peer config) {
        this.config = config;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 11:
                this.setConfig((Peer) variable);
                return true;
            default:
                return false;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning instead of OR-ing also replaces the initial all-ones value. Dropping a
            // pending bit 1 loses nothing, because bit 2 refills the same views.
            this.dirtyFlags = 2;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags == 0) {
                return false;
            } else {
                return true;
            }
        }
    }
}
