/*
 * Binds a tunnel editor layout to a TunnelConfig, its InterfaceConfig, its peer list, a
 * TunnelFragment and a name string, in both directions. Setters and observable callbacks only set
 * bits in dirtyFlags and request a rebind. executeBindings later takes and clears those bits under
 * the lock, reads just the model values whose bits are set, and pushes them into the views. Text
 * watchers write edits back to the config, or to name, through InverseBindingListeners, and two
 * ClickListenerAdapter instances route button clicks into handleClick by source id. The
 * constructor must end with invalidateAll so that the first pass attaches every listener and fills
 * every view.
 */
package app.tunnel.binding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.wireguard.android.databinding.BindingAdapters;
import com.wireguard.android.fragment.TunnelFragment;
import com.wireguard.android.model.InterfaceConfig;
import com.wireguard.android.model.PeerConfig;
import com.wireguard.android.model.TunnelConfig;

import app.tunnel.callback.ClickListenerAdapter;

public class InterfaceEditorBinding extends TunnelEditorBinding implements ClickListenerAdapter.ViewClickHandler  {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Puts the label and title views, found by id, into slots 12 to 19 of the array that
     * mapBindings fills. Slots 0 to 11 hold the views that the constructor later untags.
     */
    private static final android.util.SparseIntArray viewIdMap = new android.util.SparseIntArray();
    static {
        viewIdMap.put(com.minolix.lamp.R.id.interface_title, 12);
        viewIdMap.put(com.minolix.lamp.R.id.interface_name_label, 13);
        viewIdMap.put(com.minolix.lamp.R.id.private_key_label, 14);
        viewIdMap.put(com.minolix.lamp.R.id.public_key_label, 15);
        viewIdMap.put(com.minolix.lamp.R.id.addresses_label, 16);
        viewIdMap.put(com.minolix.lamp.R.id.listen_port_label, 17);
        viewIdMap.put(com.minolix.lamp.R.id.dns_servers_label, 18);
        viewIdMap.put(com.minolix.lamp.R.id.mtu_label, 19);
    }
    private final android.widget.LinearLayout peerContainer;
    private final android.widget.Button addPeerButton;
        /**
         * Peer list and row layout id as of the previous setItems call. executeBindings passes
         * them as the old values and replaces them only afterwards, so setItems can compare old
         * with new.
         */
        private ObservableList<PeerConfig> peers;
        private int peerLayoutId;
    /**
     * Created on the first pass that has a non-null fragment and reused after that. Later passes
     * only repoint it through setFragment.
     */
    private FragmentClickListener fragmentClickListener;
    /**
     * Starts as all bits set so nothing is pending-free before invalidateAll runs. Bits 0x1 to 0x800
     * are change sources and 0x1000 is the one-time setup bit, so every mask in executeBindings
     * includes 0x1000.
     */
    private long dirtyFlags = -1L;
    /**
     * Its clicks reach handleClick as source 2, which adds a peer. It is attached to addPeerButton
     * on the first pass.
     */
    private final android.view.View.OnClickListener addPeerClickListener;
    /**
     * Its clicks reach handleClick as source 1, which asks the interface config to generate a key.
     * It is attached to generateKeyButton on the first pass.
     */
    private final android.view.View.OnClickListener scanClickListener;

    /**
     * Collects the 20 view slots of the inflated root, then hands the array to the private
     * constructor.
     */
    public InterfaceEditorBinding(DataBindingComponent bindingComponent, android.view.View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, includes, viewIdMap));
    }
    /**
     * The 3 passed up is the number of observable slots used by updateRegistration: 0 is
     * excludedApps, 1 is interfaceConfig and 2 is peers. The array indices follow the superclass
     * parameter order, not the slot numbers.
     */
    private InterfaceEditorBinding(DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[16]
            , (android.widget.EditText) bindings[5]
            , (android.widget.TextView) bindings[18]
            , (android.widget.EditText) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.EditText) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.EditText) bindings[6]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.TextView) bindings[19]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[9]
            );
        // Clears the tags that mapBindings used to locate each view, now that the views are held
        // in fields.
        this.nameInput.setTag(null);
        this.keyInput.setTag(null);
        this.generateKeyButton.setTag(null);
        this.addressesInput.setTag(null);
        this.dnsInput.setTag(null);
        this.rootLayout.setTag(null);
        this.peerContainer = (android.widget.LinearLayout) bindings[10];
        this.peerContainer.setTag(null);
        this.addPeerButton = (android.widget.Button) bindings[11];
        this.addPeerButton.setTag(null);
        this.mtuInput.setTag(null);
        this.listenPortInput.setTag(null);
        this.titleLabel.setTag(null);
        this.saveButton.setTag(null);
        // Stores this binding on the root view so that it can be looked up from the view later.
        setRootTag(root);
        // listeners
        this.addPeerClickListener = new ClickListenerAdapter(this, 2);
        this.scanClickListener = new ClickListenerAdapter(this, 1);
        // Must come last: it sets the setup bit 0x1000 only after every view and listener field
        // above exists, so the first executeBindings finds them all ready.
        invalidateAll();
    }
    /**
     * Reached through onFieldChange for slot 0. Field id 0 sets bit 0x1, which makes
     * executeBindings reread the list size and relabel saveButton. Returning false for any other
     * id tells the base class that nothing needs rebinding.
     */
    private boolean onExcludedAppsChanged(ObservableList<java.lang.String> ExcludedApps, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(InterfaceEditorBinding.this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Maps each property id of the observed InterfaceConfig to its own bit, so only the matching
     * view is refreshed. For example, id 22 sets 0x200: in executeBindings 0x200 & 0x1212 is
     * nonzero, so dns is reread and set, while 0x200 & 0x1112 is zero, so nameInput is left alone.
     * Id 0 sets 0x2, which appears in every config mask and refreshes all of the config's views.
     */
    private boolean onInterfaceConfigChanged(InterfaceConfig InterfaceConfig, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(InterfaceEditorBinding.this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 15: {
                synchronized(InterfaceEditorBinding.this) {
                    dirtyFlags |= 0x40L;
                }
                return true;
            }
            case 2: {
                synchronized(InterfaceEditorBinding.this) {
                    dirtyFlags |= 0x80L;
                }
                return true;
            }
            case 1: {
                synchronized(InterfaceEditorBinding.this) {
                    dirtyFlags |= 0x100L;
                }
                return true;
            }
            case 22: {
                synchronized(InterfaceEditorBinding.this) {
                    dirtyFlags |= 0x200L;
                }
                return true;
            }
            case 8: {
                synchronized(InterfaceEditorBinding.this) {
                    dirtyFlags |= 0x400L;
                }
                return true;
            }
            case 13: {
                synchronized(InterfaceEditorBinding.this) {
                    dirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Slot 2: bit 0x4 makes executeBindings hand the peer list to setItems again.
     */
    private boolean onPeersChanged(ObservableList<PeerConfig> Peers, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(InterfaceEditorBinding.this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works in three stages. It reads the model values for the set bits, attaches the one-time
     * listeners when 0x1000 is set, then pushes values into the views. Because every mask includes
     * 0x1000, the first pass after invalidateAll refreshes everything.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. Bits that another thread sets while the
        // views are updating are then kept for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // fragment, tunnel and name are read once into locals, so a single pass works from one
        // snapshot even if a setter runs meanwhile.
        TunnelFragment fragment = this.fragment;
        ObservableList<java.lang.String> excludedApps = null;
        // Stays 0 when there is no config or no list, so the save button label then uses the
        // plural form for 0.
        int excludedAppsSize = 0;
        FragmentClickListener fragmentOnClickListener = null;
        TunnelConfig tunnel = this.tunnel;
        java.lang.String name = this.name;
        java.lang.String listenPort = null;
        ObservableList<PeerConfig> peers = null;
        InterfaceConfig interfaceConfig = null;
        java.lang.String dns = null;
        java.lang.String mtu = null;
        java.lang.String title = null;
        java.lang.String interfaceName = null;
        java.lang.String privateKey = null;

        // 0x1fd7 is every bit except fragment 0x8 and name 0x20. Those two need no reads from the
        // model.
        if ((dirtyFlags & 0x1fd7L) != 0) {
                // 0x1fd3 also drops the peers bit 0x4, so a change that only touches peers skips
                // all the interface reads.
                if ((dirtyFlags & 0x1fd3L) != 0) {
                        if (tunnel != null) {
                            interfaceConfig = tunnel.getInterfaceConfig();
                        }
                        // Runs even when interfaceConfig is null. It moves slot 1's observer onto
                        // the current config, so that after the tunnel is replaced, changes in the
                        // old config no longer mark bits here.
                        updateRegistration(1, interfaceConfig);

                        // 0x1013 means the list itself, the whole config, or the tunnel changed,
                        // or this is the first pass.
                        if ((dirtyFlags & 0x1013L) != 0) {
                                if (interfaceConfig != null) {
                                    // read interfaceConfig.excludedApps
                                    excludedApps = interfaceConfig.getExcludedApps();
                                }
                            // Observing the list in slot 0 makes additions and removals reach
                            // onExcludedAppsChanged.
                            updateRegistration(0, excludedApps);

                            if (excludedApps != null) {
                                excludedAppsSize = excludedApps.size();
                            }
                        }
                        // Each block below pairs one property bit with the setup, tunnel and
                        // whole-config bits. For example, 0x1812 is mtu 0x800 plus 0x1000, 0x10
                        // and 0x2, so an mtu change rereads only mtu.
                        if ((dirtyFlags & 0x1812L) != 0) {
                                if (interfaceConfig != null) {
                                    // read interfaceConfig.mtu
                                    mtu = interfaceConfig.getMtu();
                                }
                        }
                        if ((dirtyFlags & 0x1052L) != 0) {
                                if (interfaceConfig != null) {
                                    // read interfaceConfig.listenPort
                                    listenPort = interfaceConfig.getListenPort();
                                }
                        }
                        if ((dirtyFlags & 0x1092L) != 0) {
                                if (interfaceConfig != null) {
                                    // read interfaceConfig.title
                                    title = interfaceConfig.getTitle();
                                }
                        }
                        if ((dirtyFlags & 0x1412L) != 0) {
                                if (interfaceConfig != null) {
                                    // read interfaceConfig.privateKey
                                    privateKey = interfaceConfig.getPrivateKey();
                                }
                        }
                        if ((dirtyFlags & 0x1212L) != 0) {
                                if (interfaceConfig != null) {
                                    // read interfaceConfig.dns
                                    dns = interfaceConfig.getDns();
                                }
                        }
                        if ((dirtyFlags & 0x1112L) != 0) {
                                if (interfaceConfig != null) {
                                    // read interfaceConfig.interfaceName
                                    interfaceName = interfaceConfig.getInterfaceName();
                                }
                        }
                }
                // Peers are reread when the tunnel, the list or the setup bit is set. Slot 2 then
                // follows whichever list was read, even a null one.
                if ((dirtyFlags & 0x1014L) != 0) {
                        if (tunnel != null) {
                            peers = tunnel.getPeers();
                        }
                        updateRegistration(2, peers);
                }
        }
        if ((dirtyFlags & 0x1112L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(nameInput, interfaceName)
                TextViewBindingAdapter.setText(this.nameInput, interfaceName);
        }
        // Runs only on the first pass (0x1000 from invalidateAll). Watchers, filters and click
        // listeners are attached once and stay for the life of the binding.
        if ((dirtyFlags & 0x1000L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(nameInput, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, nameInputandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameInputandroidTextTextAttrChanged);
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(keyInput, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, keyInputandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.keyInput, null, null, null, keyInputandroidTextTextAttrChanged);
                this.generateKeyButton.setOnClickListener(this.scanClickListener);
                // read BindingAdapters.setFilter(addressesInput, NameInputFilter.newInstance())
                BindingAdapters.setFilter(this.addressesInput, com.wireguard.android.widget.NameInputFilter.newInstance());
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(addressesInput, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, addressesInputandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.addressesInput, null, null, null, addressesInputandroidTextTextAttrChanged);
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(dnsInput, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, dnsInputandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.dnsInput, null, null, null, dnsInputandroidTextTextAttrChanged);
                this.addPeerButton.setOnClickListener(this.addPeerClickListener);
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(mtuInput, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, mtuInputandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.mtuInput, null, null, null, mtuInputandroidTextTextAttrChanged);
                // read BindingAdapters.setFilter(listenPortInput, KeyInputFilter.newInstance())
                BindingAdapters.setFilter(this.listenPortInput, com.wireguard.android.widget.KeyInputFilter.newInstance());
                // read androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(listenPortInput, (beforeTextChanged)null, (onTextChanged)null, (afterTextChanged)null, listenPortInputandroidTextTextAttrChanged)
                TextViewBindingAdapter.setTextWatcher(this.listenPortInput, null, null, null, listenPortInputandroidTextTextAttrChanged);
                // the title click handler is created once and reused
                if (scanHandler == null) {
                    scanHandler = new ScanClickListener();
                }
                this.titleLabel.setOnClickListener(scanHandler);
        }
        if ((dirtyFlags & 0x1412L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(keyInput, privateKey)
                TextViewBindingAdapter.setText(this.keyInput, privateKey);
        }
        // addressesInput shows the binding's own name variable, not a config field. Its watcher
        // feeds edits back through setName, whose bit 0x20 triggers only this block.
        if ((dirtyFlags & 0x1020L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(addressesInput, name)
                TextViewBindingAdapter.setText(this.addressesInput, name);
        }
        if ((dirtyFlags & 0x1212L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(dnsInput, dns)
                TextViewBindingAdapter.setText(this.dnsInput, dns);
        }
        // setItems gets the previous list and layout id from this.peers and this.peerLayoutId,
        // together with the new ones. The new values are stored only at the end of this method.
        if ((dirtyFlags & 0x1014L) != 0) {
                // read BindingAdapters.setItems(peerContainer, tunnel.peers, com.minolix.lamp.R.layout.tunnel_editor_peer)
                BindingAdapters.setItems(peerContainer, this.peers, this.peerLayoutId, peers, com.minolix.lamp.R.layout.tunnel_editor_peer);
        }
        if ((dirtyFlags & 0x1812L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(mtuInput, mtu)
                TextViewBindingAdapter.setText(this.mtuInput, mtu);
        }
        if ((dirtyFlags & 0x1052L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(listenPortInput, listenPort)
                TextViewBindingAdapter.setText(this.listenPortInput, listenPort);
        }
        if ((dirtyFlags & 0x1092L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(titleLabel, title)
                TextViewBindingAdapter.setText(this.titleLabel, title);
        }
        // With a null fragment, fragmentOnClickListener stays null, so saveButton's click listener
        // is cleared below. Otherwise the shared FragmentClickListener is repointed at the new
        // fragment and reused.
        if ((dirtyFlags & 0x1008L) != 0) {
                if (fragment != null) {
                    FragmentClickListener fragmentClickListenerInt = fragmentClickListener;
                    if (fragmentClickListener == null) {
                        // null check for fragmentClickListener
                        fragmentClickListenerInt = new FragmentClickListener();
                        fragmentClickListener = fragmentClickListenerInt;
                    }

                    // read fragmentClickListenerInt.setFragment(fragment)
                    fragmentOnClickListener = fragmentClickListenerInt.setFragment(fragment);
                }
        }

        if ((dirtyFlags & 0x1008L) != 0) {
                // read saveButton::setOnClickListener
                this.saveButton.setOnClickListener(fragmentOnClickListener);
        }
        // Builds the label from a plurals resource using the list size. For example, a list of 3
        // selects the quantity string for 3 and formats it with 3; a missing list gives the form
        // for 0.
        if ((dirtyFlags & 0x1013L) != 0) {
                // read androidx.databinding.adapters.TextViewBindingAdapter.setText(saveButton, excludedAppsText)
                TextViewBindingAdapter.setText(this.saveButton, this.saveButton.getResources().getQuantityString(com.minolix.lamp.R.plurals.set_excluded_applications, excludedAppsSize, Integer.valueOf(excludedAppsSize)));
        }
        // Saved last so that the next setItems call sees this pass's list as the old one.
        if ((dirtyFlags & 0x1014L) != 0) {
                this.peers = peers;
                this.peerLayoutId = com.minolix.lamp.R.layout.tunnel_editor_peer;
        }
    }
    // Listener Stub Implementations
    @Override
    public final void handleClick(int sourceId , android.view.View callbackArg_0) {
        // Source 1 needs both tunnel and its interface config before generating a key. Source 2
        // needs only tunnel before adding a peer. Any missing object makes the click do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                TunnelConfig tunnelje;
                tunnelje = tunnel;
                // tunnel != null
                boolean tunnelJavaLangObjectNull = tunnelje != null;
                if (tunnelJavaLangObjectNull) {
                    // read tunnel.interfaceConfig
                    InterfaceConfig config = tunnelje.getInterfaceConfig();
                    if (config != null) {
                        config.generateKey();
                    }
                }
                return;
            }
            case 2: {
                // localize variables for thread safety
                TunnelConfig tunnelJavaLangObjectNull = tunnel;
                if (tunnelJavaLangObjectNull != null) {
                    tunnelJavaLangObjectNull.addPeer();
                }
            }
        }
    }
    /**
     * Each setter stores the value, marks its bit, notifies observers with the same id that
     * setVariable matches, and requests a rebind. The views change on the next executeBindings,
     * not during this call.
     */
    @Override
    public void setFragment(TunnelFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }
    /**
     * Bit 0x10 is in every config mask and in the peers mask, so a new tunnel refreshes all
     * interface views and the peer list and moves all three observers.
     */
    @Override
    public void setTunnel(TunnelConfig Tunnel) {
        this.tunnel = Tunnel;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    /**
     * Bit 0x20 refreshes only addressesInput. This setter is also called from addressesInput's own
     * watcher.
     */
    @Override
    public void setName(java.lang.String Name) {
        this.name = Name;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }
    /**
     * Sets a variable by id: 16 for the fragment, 23 for the tunnel and 21 for the name. Any other
     * id returns false and changes nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            if (16 == variableId) {
                setFragment((TunnelFragment) variable);
            } else if (23 == variableId) {
                setTunnel((TunnelConfig) variable);
            } else if (21 == variableId) {
                setName((java.lang.String) variable);
            } else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Dispatches by observable slot, using the numbers given to updateRegistration in
     * executeBindings.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onExcludedAppsChanged((ObservableList<java.lang.String>) object, fieldId);
            case 1 :
                return onInterfaceConfigChanged((InterfaceConfig) object, fieldId);
            case 2 :
                return onPeersChanged((ObservableList<PeerConfig>) object, fieldId);
        }
        return false;
    }

    /**
     * True while any bit is set, including straight after construction, because invalidateAll
     * leaves 0x1000 set until the first pass runs.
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
     * Replaces the flags with the setup bit rather than OR-ing it in. Since every mask contains
     * 0x1000, that single bit reruns every read, every listener setup and every view update.
     */
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1000L;
        }
        requestRebind();
    }
    /**
     * Attached to titleLabel on the first pass. A click passes the clicked view to
     * ClipboardUtils.copyTextView.
     */
    public static class ScanClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(android.view.View arg0) {
            com.wireguard.android.util.ClipboardUtils.copyTextView(arg0);
        }
    }
    /**
     * setFragment returns null for a null fragment, so its result can be handed straight to
     * setOnClickListener and clears the listener. onClick forwards to the stored fragment's
     * onExcludedApplicationsClick.
     */
    public static class FragmentClickListener implements android.view.View.OnClickListener{
        private TunnelFragment fragmentFragment;
        public FragmentClickListener setFragment(TunnelFragment value) {
            this.fragmentFragment = value;
            return ((value) == (null))? null : this ;
        }
        @Override
        public void onClick(android.view.View arg0) {this.fragmentFragment.onExcludedApplicationsClick(arg0);
        }}
    /**
     * Built on the first pass and kept for the life of the binding.
     */
    private InterfaceEditorBinding.ScanClickListener scanHandler;
    // Inverse Binding Event Handlers
    private InverseBindingListener nameInputandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of tunnel.interfaceConfig.interfaceName
            java.lang.String interfaceName = TextViewBindingAdapter.getTextString(nameInput);
            // localize variables for thread safety
            TunnelConfig tunnelje = tunnel;
            // tunnel != null
            boolean tunnelJavaLangObjectNull = (tunnelje) != (null);
            InterfaceConfig config;
            if (tunnelJavaLangObjectNull) {
                // tunnel.interfaceConfig
                config = tunnelje.getInterfaceConfig();
                if (config != (null)) {
                    // tunnel.interfaceConfig.interfaceName
                    config.setInterfaceName(interfaceName);
                }
            }
        }
    };
    /**
     * Same path as the nameInput listener, writing the private key. A later generateKey click
     * fills the field through bit 0x400.
     */
    private InverseBindingListener keyInputandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of tunnel.interfaceConfig.privateKey
            java.lang.String privateKey = TextViewBindingAdapter.getTextString(keyInput);
            // localize variables for thread safety
            TunnelConfig tunnelje = tunnel;
            // tunnel != null
            boolean tunnelJavaLangObjectNull = (tunnelje) != (null);
            InterfaceConfig config;
            if (tunnelJavaLangObjectNull) {
                // tunnel.interfaceConfig
                config = tunnelje.getInterfaceConfig();
                if (config != (null)) {
                    // tunnel.interfaceConfig.privateKey
                    config.setPrivateKey(privateKey);
                }
            }
        }
    };
    /**
     * Writes into the binding's own name variable rather than the config. setName then marks 0x20
     * and requests a rebind.
     */
    private InverseBindingListener addressesInputandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of name
            java.lang.String name = TextViewBindingAdapter.getTextString(addressesInput);
            InterfaceEditorBinding binding = InterfaceEditorBinding.this;
            if (binding != null) {
                binding.setName(name);
            }
        }
    };
    /**
     * Same path as the nameInput listener, writing dns.
     */
    private InverseBindingListener dnsInputandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of tunnel.interfaceConfig.dns
            java.lang.String dns = TextViewBindingAdapter.getTextString(dnsInput);
            // localize variables for thread safety
            TunnelConfig tunnelje = tunnel;
            // tunnel != null
            boolean tunnelJavaLangObjectNull = (tunnelje) != (null);
            InterfaceConfig config;
            if (tunnelJavaLangObjectNull) {
                // tunnel.interfaceConfig
                config = tunnelje.getInterfaceConfig();
                if (config != (null)) {
                    // tunnel.interfaceConfig.dns
                    config.setDns(dns);
                }
            }
        }
    };
    /**
     * Same path as the nameInput listener, writing mtu as text. Any parsing is left to the config.
     */
    private InverseBindingListener mtuInputandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of tunnel.interfaceConfig.mtu
            java.lang.String mtu = TextViewBindingAdapter.getTextString(mtuInput);
            // localize variables for thread safety
            TunnelConfig tunnelje = tunnel;
            // tunnel != null
            boolean tunnelJavaLangObjectNull = (tunnelje) != (null);
            InterfaceConfig config;
            if (tunnelJavaLangObjectNull) {
                // tunnel.interfaceConfig
                config = tunnelje.getInterfaceConfig();
                if (config != (null)) {
                    // tunnel.interfaceConfig.mtu
                    config.setMtu(mtu);
                }
            }
        }
    };
    /**
     * Same path as the nameInput listener, writing the listen port text.
     */
    private InverseBindingListener listenPortInputandroidTextTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of tunnel.interfaceConfig.listenPort
            java.lang.String listenPort = TextViewBindingAdapter.getTextString(listenPortInput);
            // localize variables for thread safety
            TunnelConfig tunnelje = tunnel;
            // tunnel != null
            boolean tunnelJavaLangObjectNull = (tunnelje) != (null);
            InterfaceConfig config;
            if (tunnelJavaLangObjectNull) {
                // tunnel.interfaceConfig
                config = tunnelje.getInterfaceConfig();
                if (config != (null)) {
                    // tunnel.interfaceConfig.listenPort
                    config.setListenPort(listenPort);
                }
            }
        }
    };}
