/*
 * Abstract binding for the tunnel editor layout. Concrete subclasses implement the three setters
 * for fragment, name and tunnel, and the getters read those protected fields back. Both inflate
 * methods end in ViewDataBinding.inflateInternal with tunnel_editor_fragment, and the
 * three-argument one supplies DataBindingUtil's default component.
 */
package app.tunnel.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minolix.lamp.R;
import com.wireguard.android.fragment.TunnelFragment;
import com.wireguard.android.model.TunnelConfig;

public abstract class TunnelEditorBinding extends ViewDataBinding {
    public final EditText addressesInput;
    public final CoordinatorLayout rootLayout;
    public final EditText dnsInput;
    public final Button generateKeyButton;
    public final EditText keyInput;
    public final EditText listenPortInput;
    public final EditText mtuInput;
    public final EditText nameInput;
    protected TunnelFragment fragment;
    protected String name;
    public final Button saveButton;
    protected TunnelConfig tunnel;
    public final TextView titleLabel;

    public abstract void setFragment(TunnelFragment tunnelFragment);

    public abstract void setName(String str);

    public abstract void setTunnel(TunnelConfig tunnel);

    protected TunnelEditorBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addressesInput2, EditText nameInput2, TextView dnsInput2, EditText keyInput2, Button generateKeyButton2, TextView addressesInput3, EditText titleLabel2, TextView saveButton2, TextView keyInput3, EditText listenPortInput2, CoordinatorLayout mtuInput2, TextView listenPortInput3, EditText nameInput3, TextView addressesInput4, EditText rootLayout2, TextView titleLabel3, TextView titleLabel4, Button dnsInput3) {
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are filled by argument position, not by parameter name. nameInput takes the 2nd
        // view, keyInput the 4th, generateKeyButton the 5th, addressesInput the 7th, dnsInput the
        // 10th, rootLayout the 11th, mtuInput the 13th, listenPortInput the 15th, titleLabel the
        // 17th and saveButton the 18th.
        this.nameInput = nameInput2;
        this.keyInput = keyInput2;
        this.generateKeyButton = generateKeyButton2;
        this.addressesInput = titleLabel2;
        this.dnsInput = listenPortInput2;
        this.rootLayout = mtuInput2;
        this.mtuInput = nameInput3;
        this.listenPortInput = rootLayout2;
        this.titleLabel = titleLabel4;
        this.saveButton = dnsInput3;
    }

    public static TunnelEditorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static TunnelEditorBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast throws ClassCastException if the binding created for tunnel_editor_fragment is
        // not a TunnelEditorBinding.
        return (TunnelEditorBinding) ViewDataBinding.inflateInternal(inflater, R.layout.tunnel_editor_fragment, root, attachToRoot, component);
    }

    public TunnelConfig getTunnel() {
        return this.tunnel;
    }

    public String getName() {
        return this.name;
    }
}
