/*
 * Declares the views and variables of the tunnel detail layout for subclasses to bind. The
 * constructor passes the component, root and observer count to ViewDataBinding and keeps the value
 * views, the peers container and the toggle as public fields. Subclasses supply the setters for
 * the fragment, tunnel and config variables, and the protected fields are there to hold those
 * variables.
 */
package app.tunnel.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wireguard.android.fragment.TunnelDetailFragment;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.widget.ToggleSwitch;
import com.wireguard.config.Config;

/**
 * Abstract binding for the tunnel detail layout; the labels passed to the constructor are not
 * kept.
 */
public abstract class AbstractTunnelDetailBinding extends ViewDataBinding {
    public final TextView addressesView;
    public final TextView interfaceNameView;
    public final LinearLayout peers;
    public final TextView publicKey;
    /**
     * The toggle given to BaseFragment.setTunnelState is the one switched back when a state change
     * fails or VPN consent is refused.
     */
    public final ToggleSwitch toggleView;
    protected TunnelDetailFragment fragment;
    protected ObservableTunnel tunnel;
    protected Config config;

    protected AbstractTunnelDetailBinding(Object bindingComponent, View root, int localFieldCount,
                                          TextView addressesLabel, TextView addressesView,
                                          TextView interfaceNameLabel, TextView interfaceNameView,
                                          TextView interfaceTitle, LinearLayout peers,
                                          TextView publicKeyLabel, TextView publicKey,
                                          ToggleSwitch toggleView) {
        // localFieldCount tells ViewDataBinding how many observable fields the subclass registers
        // listeners for.
        super(bindingComponent, root, localFieldCount);
        this.addressesView = addressesView;
        this.interfaceNameView = interfaceNameView;
        this.peers = peers;
        this.publicKey = publicKey;
        this.toggleView = toggleView;
    }

    /**
     * TunnelDetailFragment calls this before setTunnel and setConfig each time it creates its
     * view.
     */
    public abstract void setFragment(TunnelDetailFragment fragment);

    public abstract void setTunnel(ObservableTunnel tunnel);

    public abstract void setConfig(Config config);
}
