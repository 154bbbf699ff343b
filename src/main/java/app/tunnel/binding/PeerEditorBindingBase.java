/*
 * Holds the editable views of a peer editor card and the bound PeerConfig for a concrete binding
 * to use. The constructor receives every view, keeps the editable fields, the checkbox and the
 * delete button as public fields, and passes localFieldCount to ViewDataBinding as the number of
 * observable slots.
 */
package app.tunnel.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wireguard.android.model.PeerConfig;

public abstract class PeerEditorBindingBase extends ViewDataBinding {
    public final EditText allowedIpsField;
    public final EditText endpointField;
    public final EditText keepaliveField;
    public final EditText preSharedKeyField;
    public final EditText publicKeyField;
    public final CheckBox enabledCheckBox;
    public final ImageButton deleteButton;

    /**
     * The current peer. It is set by the subclass and read by its bindings and listeners each time
     * they run.
     */
    protected PeerConfig bPeer;

    /**
     * The label and title views are accepted in the argument list but not kept.
     */
    protected PeerEditorBindingBase(Object bindingComponent, View root, int localFieldCount
        , TextView allowedIpsLabel
        , EditText allowedIpsField
        , TextView endpointLabel
        , EditText endpointField
        , CheckBox enabledCheckBox
        , ImageButton deleteButton
        , TextView peerTitle
        , TextView persistentKeepaliveLabel
        , EditText keepaliveField
        , TextView preSharedKeyLabel
        , EditText preSharedKeyField
        , TextView publicKeyLabel
        , EditText publicKeyField
        ) {
        super(bindingComponent, root, localFieldCount);

        this.allowedIpsField = allowedIpsField;
        this.endpointField = endpointField;
        this.keepaliveField = keepaliveField;
        this.preSharedKeyField = preSharedKeyField;
        this.publicKeyField = publicKeyField;
        this.enabledCheckBox = enabledCheckBox;
        this.deleteButton = deleteButton;
    }

}
