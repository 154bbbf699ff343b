/*
 * Abstract parent of PeerItemBinding that holds the text views it keeps and the Peer it binds;
 * subclasses write config and getConfig reads it back.
 */
package app.tunnel.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wireguard.config.Peer;

public abstract class TunnelDetailBaseBinding extends ViewDataBinding {
    public final TextView addressesView;
    protected Peer config;
    public final TextView publicKeyView;
    public final TextView endpointView;
    public final TextView statusView;
    public final TextView toggleView;

    protected TunnelDetailBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addressesView2, TextView addressesView3, TextView publicKeyView2, TextView addressesView4, TextView tunnelStatusIconView, TextView toggleView2, TextView publicKeyView3, TextView statusView2, TextView toggleView3) {
        super(_bindingComponent, _root, _localFieldCount);
        // Fields are filled by argument position: addressesView takes the second view,
        // endpointView the fourth, publicKeyView the seventh, statusView the eighth and toggleView
        // the ninth.
        this.addressesView = addressesView3;
        this.statusView = statusView2;
        this.publicKeyView = publicKeyView3;
        this.endpointView = addressesView4;
        this.toggleView = toggleView3;
    }

    public Peer getConfig() {
        return this.config;
    }
}
