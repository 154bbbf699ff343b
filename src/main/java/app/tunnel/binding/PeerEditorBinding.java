/*
 * Binds one peer editor card to a PeerConfig in both directions. setPeer registers the peer in
 * observable slot 0, so that its property changes set per-field bits in dirtyFlags.
 * executeBindings then takes those bits, reads only the matching peer values and updates those
 * views. Edits flow back through InverseBindingListeners that call the peer's setters, and the
 * delete button removes the peer through handleClick. invalidateAll at the end of construction
 * sets bit 0x200, so the first pass attaches all listeners and fills every field.
 */
package app.tunnel.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minolix.lamp.R;
import com.wireguard.android.databinding.BindingAdapters;
import com.wireguard.android.model.PeerConfig;

import app.tunnel.callback.ClickListenerAdapter;

public class PeerEditorBinding extends PeerEditorBindingBase implements ClickListenerAdapter.ViewClickHandler  {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Puts the label and title views, found by id, into slots 8 to 13. Slots 0 to 7 are the views
     * that the constructor untags.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    static {
        viewIdMap.put(R.id.peer_title, 8);
        viewIdMap.put(R.id.public_key_label, 9);
        viewIdMap.put(R.id.pre_shared_key_label, 10);
        viewIdMap.put(R.id.allowed_ips_label, 11);
        viewIdMap.put(R.id.endpoint_label, 12);
        viewIdMap.put(R.id.persistent_keepalive_label, 13);
    }
    /**
     * Bit 0x1 means the peer was replaced or changed as a whole. Bits 0x4 to 0x100 are single peer
     * properties, and 0x200 is the first-pass bit set by invalidateAll. Every read and view mask
     * includes both 0x200 and 0x1.
     */
    private long dirtyFlags = -1L;
    private final androidx.cardview.widget.CardView peerCard;
    /**
     * Its clicks reach handleClick as source 1. It is attached to deleteButton on the first pass.
     */
    private final android.view.View.OnClickListener removeClickListener;

    public PeerEditorBinding(DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, includes, viewIdMap));
    }
    /**
     * Two observable slots: 0 for the peer and 1 for the peer list.
     */
    private PeerEditorBinding(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[11]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.EditText) bindings[6]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[10]
            , (android.widget.EditText) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.EditText) bindings[2]
            );
        this.allowedIpsField.setTag(null);
        this.endpointField.setTag(null);
        this.enabledCheckBox.setTag(null);
        this.peerCard = (androidx.cardview.widget.CardView) bindings[0];
        this.peerCard
            .setTag(null);
        this.deleteButton.setTag(null);
        this.keepaliveField.setTag(null);
        this.preSharedKeyField.setTag(null);
        this.publicKeyField.setTag(null);
        setRootTag(root);
        // listeners
        this.removeClickListener = new ClickListenerAdapter(this, 1);
        // Runs last, after every view and listener field exists.
        invalidateAll();
    }
    private boolean onPeersChanged(ObservableList<PeerConfig> Peers, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(PeerEditorBinding.this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Each peer property id sets one bit. For example, id 5 sets 0x80: 0x80 & 0x281 is nonzero, so
     * endpoint is reread and endpointField is set, while 0x80 & 0x205 is zero, so publicKeyField
     * is left alone. Id 0 sets 0x1, which is in every mask.
     */
    private boolean onPeerConfigChanged(PeerConfig PeerConfig, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(PeerEditorBinding.this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 2: {
                synchronized(PeerEditorBinding.this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 10: {
                synchronized(PeerEditorBinding.this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            case 18: {
                synchronized(PeerEditorBinding.this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
            case 17: {
                synchronized(PeerEditorBinding.this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
            case 20: {
                synchronized(PeerEditorBinding.this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            }
            case 5: {
                synchronized(PeerEditorBinding.this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            }
            case 6: {
                synchronized(PeerEditorBinding.this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Takes and clears the flags under the lock, reads only the peer properties whose bits are
     * set, attaches listeners if 0x200 is set, then updates the matching views. With a null peer
     * every value keeps its default: null text, an unchecked box and a hidden toggle.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int showEditViewGONEViewVISIBLE = 0;
        java.lang.String allowedIps = null;
        java.lang.String endpoint = null;
        int showEditViewGONEViewVISIBLE2 = 0;
        PeerConfig peer = bPeer;
        java.lang.String preSharedKey = null;
        boolean enabled = false;
        java.lang.String keepalive = null;
        java.lang.String publicKey = null;
        boolean show = false;

        // 0x3fd covers every bit except 0x2, so a peer-list bit alone would read nothing.
        if ((dirtyFlags & 0x3fdL) != 0) {
                if ((dirtyFlags & 0x281L) != 0) {
                    // read peer.endpoint
                    endpoint =  peer != null ? peer.getEndpoint() :null;
                }
                if ((dirtyFlags & 0x205L) != 0) {
                    if (peer != null) {
                        // read peer.publicKey
                        publicKey = peer.getPublicKey();
                    }
                }
                if ((dirtyFlags & 0x209L) != 0) {
                    if (peer != null) {
                        // read peer.preSharedKey
                        preSharedKey = peer.getPreSharedKey();
                    }
                }
                if ((dirtyFlags & 0x301L) != 0) {
                    if (peer != null) {
                        // read peer.persistentKeepalive
                        keepalive = peer.getPersistentKeepalive();
                    }
                }
                // enabledToggleShown sets the checkbox visibility. True gives VISIBLE; false or a
                // null peer gives GONE, which also takes the box out of the layout.
                if ((dirtyFlags & 0x221L) != 0) {
                    if (peer != null) {
                        // read peer.enabledToggleShown
                        show = peer.isEnabledToggleShown();
                    }

                    if((dirtyFlags & 0x221L) != 0) {
                        if(show) {
                            {
                                dirtyFlags |= 0x800L;
                            }
                        }
                        else {
                            {
                                dirtyFlags |= 0x400L;
                            }
                        }
                    }
                    // read ((show) ? VISIBLE : GONE)
                    showEditViewGONEViewVISIBLE2 = ((show) ? (View.VISIBLE) : View.GONE);
                    showEditViewGONEViewVISIBLE = showEditViewGONEViewVISIBLE2;
                }
                if ((dirtyFlags & 0x241L) != 0) {
                    if (peer != null) {
                        // read peer.allowedIps
                        allowedIps = peer.getAllowedIps();
                    }
                }
                if ((dirtyFlags & 0x211L) != 0) {
                    if (peer != null) {
                        // read peer.enabled
                        enabled = peer.isEnabled();
                    }
                }
        }
        if ((dirtyFlags & 0x241L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(allowedIpsField, peer.allowedIps)
                TextViewBindingAdapter.setText(this.allowedIpsField, allowedIps);
        }
        // First-pass setup only. Later passes never touch the listeners, so a replaced peer reuses
        // them, and each listener reads bPeer when it fires.
        if ((dirtyFlags & 0x200L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(allowedIpsField, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, allowedIpsFieldandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.allowedIpsField, null, null, null, allowedIpsFieldandroidTextTextAttrChanged);
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(endpointField, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, endpointFieldandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.endpointField, null, null, null, endpointFieldandroidTextTextAttrChanged);
                // read androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(enabledCheckBox, (onCheckedChanged)null, enabledCheckBoxandroidCheckedAttrChanged)
                CompoundButtonBindingAdapter.setListeners(this.enabledCheckBox, null, enabledCheckBoxandroidCheckedAttrChanged);
                this.deleteButton.setOnClickListener(this.removeClickListener);
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(keepaliveField, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, keepaliveFieldandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.keepaliveField, null, null, null, keepaliveFieldandroidTextTextAttrChanged);
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(preSharedKeyField, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, preSharedKeyFieldandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.preSharedKeyField, null, null, null, preSharedKeyFieldandroidTextTextAttrChanged);
                // read BindingAdapters.setFilter(publicKeyField, KeyInputFilter.newInstance())
                BindingAdapters.setFilter(this.publicKeyField, com.wireguard.android.widget.KeyInputFilter.newInstance());
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(publicKeyField, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, publicKeyFieldandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.publicKeyField, null, null, null, publicKeyFieldandroidTextTextAttrChanged);
        }
        if ((dirtyFlags & 0x281L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(endpointField, peer.endpoint)
                TextViewBindingAdapter.setText(this.endpointField, endpoint);
        }
        // The adapter's setChecked skips a box that already matches, so pushing the value does not
        // refire the checked listener in a loop.
        if ((dirtyFlags & 0x211L) != 0) {
                // read androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(enabledCheckBox, peer.enabled)
                CompoundButtonBindingAdapter.setChecked(this.enabledCheckBox, enabled);
        }
        // Applies the visibility computed from enabledToggleShown whenever the peer or that
        // property changes.
        if ((dirtyFlags & 0x221L) != 0) {
                // read enabledCheckBox::setVisibility(showEditViewGONEViewVISIBLE)
                this.enabledCheckBox.setVisibility(showEditViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x301L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(keepaliveField, keepalive)
                TextViewBindingAdapter.setText(this.keepaliveField, keepalive);
        }
        if ((dirtyFlags & 0x209L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(preSharedKeyField, preSharedKey)
                TextViewBindingAdapter.setText(this.preSharedKeyField, preSharedKey);
        }
        if ((dirtyFlags & 0x205L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(publicKeyField, publicKey)
                TextViewBindingAdapter.setText(this.publicKeyField, publicKey);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void handleClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        PeerConfig peerje = bPeer;
        // peer != null
        boolean peerJavaLangObjectNull = (peerje) != (null);
        // sourceId is not checked because deleteButton is the only source. A null peer makes the
        // click do nothing.
        if (peerJavaLangObjectNull) {
            // peer.remove()
            peerje.remove();
        }
    }
    public void setPeers(ObservableList<PeerConfig> Peers) {
    }
    /**
     * Registers the new peer in slot 0 before storing it, which moves the observer off the
     * previous peer. It then marks 0x1 so that every peer view is refreshed on the next pass.
     */
    public void setPeer(PeerConfig Peer) {
        updateRegistration(0, Peer);
        this.bPeer = Peer;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    /**
     * Id 11 sets the peer and id 12 the peer list. Any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (11 == variableId) {
                setPeer((PeerConfig) variable);
            }
            else if (12 == variableId) {
                setPeers((ObservableList<PeerConfig>) variable);
            }
            else {
                variableSet = false;
            }
            return variableSet;
    }

    /**
     * Slot 0 is the peer registered in setPeer and slot 1 the peer list.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onPeerConfigChanged((PeerConfig) object, fieldId);
            case 1 :
                return onPeersChanged((ObservableList<PeerConfig>) object, fieldId);
        }
        return false;
    }

    /**
     * True while any bit is set, including before the first pass because invalidateAll leaves
     * 0x200 set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites the flags with 0x200 alone. Since 0x200 is in every mask, one pass refreshes all
     * views and attaches every listener.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x200L;
        }
        requestRebind();
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener publicKeyFieldandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of peer.publicKey
            java.lang.String publicKey = TextViewBindingAdapter.getTextString(publicKeyField);
            // localize variables for thread safety
            PeerConfig peerje = bPeer;
            // peer != null
            boolean peerJavaLangObjectNull = (peerje) != (null);
            if (peerJavaLangObjectNull) {
                // peer.publicKey
                peerje.setPublicKey(publicKey);
            }
        }
    };
    private InverseBindingListener preSharedKeyFieldandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of peer.preSharedKey
            java.lang.String preSharedKey = TextViewBindingAdapter.getTextString(preSharedKeyField);
            // localize variables for thread safety
            PeerConfig peerje = bPeer;
            // peer != null
            boolean peerJavaLangObjectNull = (peerje) != (null);
            if (peerJavaLangObjectNull) {
                // peer.preSharedKey
                peerje.setPreSharedKey(preSharedKey);
            }
        }
    };
    private InverseBindingListener allowedIpsFieldandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of peer.allowedIps
            java.lang.String allowedIps = TextViewBindingAdapter.getTextString(allowedIpsField);
            // localize variables for thread safety
            PeerConfig peerje = bPeer;
            // peer != null
            boolean peerJavaLangObjectNull = (peerje) != (null);
            if (peerJavaLangObjectNull) {
                // peer.allowedIps
                peerje.setAllowedIps(allowedIps);
            }
        }
    };
    private InverseBindingListener endpointFieldandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of peer.endpoint
            java.lang.String endpoint = TextViewBindingAdapter.getTextString(endpointField);
            // localize variables for thread safety
            PeerConfig peerje = bPeer;
            // peer != null
            boolean peerJavaLangObjectNull = (peerje) != (null);
            if (peerJavaLangObjectNull) {
                // peer.endpoint
                peerje.setEndpoint(endpoint);
            }
        }
    };
    private InverseBindingListener keepaliveFieldandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of peer.persistentKeepalive
            java.lang.String persistentKeepalive = TextViewBindingAdapter.getTextString(keepaliveField);
            // localize variables for thread safety
            PeerConfig peerje = bPeer;
            // peer != null
            boolean peerJavaLangObjectNull = (peerje) != (null);
            if (peerJavaLangObjectNull) {
                // peer.persistentKeepalive
                peerje.setPersistentKeepalive(persistentKeepalive);
            }
        }
    };
    /**
     * Fired through the checked listener installed by CompoundButtonBindingAdapter.setListeners.
     * It copies the box state into the peer's enabled flag.
     */
    private InverseBindingListener enabledCheckBoxandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of peer.enabled
            boolean enabled = enabledCheckBox.isChecked();
            // localize variables for thread safety
            PeerConfig peerje = bPeer;
            // peer != null
            boolean peerJavaLangObjectNull = (peerje) != (null);
            if (peerJavaLangObjectNull) {
                // peer.enabled
                peerje.setEnabled(enabled);
            }
        }
    };}
