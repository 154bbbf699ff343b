/*
 * Resolves a layout id and an inflated root view to the binding class for that layout. LAYOUTS and
 * TAGS are parallel arrays. The index where a layout id is found picks both the tag the root must
 * carry and the switch case that builds the binding, so the arrays and the cases must keep the
 * same order. Unknown layouts give null from getDataBinder and 0 from getLayoutId.
 */
package androidx.databinding;

import android.view.View;

import com.minolix.lamp.R;

import app.tunnel.binding.InterfaceEditorBinding;
import app.tunnel.binding.PeerEditorBinding;
import app.tunnel.binding.PeerItemBinding;
import app.tunnel.binding.TunnelDetailBinding;
import app.tunnel.binding.TunnelItemBindingImpl;
import app.tunnel.binding.TunnelListBindingImpl;

/**
 * Maps each data-binding layout to its binding class; DataBindingUtil instantiates this class.
 * Each layout's root is tagged "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Position i here pairs with TAGS[i] and with case i of the switch in getDataBinder.
     */
    private static final int[] LAYOUTS = {R.layout.tunnel_list_fragment, R.layout.tunnel_list_item,
            R.layout.tunnel_editor_fragment, R.layout.tunnel_editor_peer, R.layout.tunnel_detail_peer,
            R.layout.tunnel_detail_fragment};
    private static final String[] TAGS = {"layout/tunnel_list_fragment_0", "layout/tunnel_list_item_0",
            "layout/tunnel_editor_fragment_0", "layout/tunnel_editor_peer_0", "layout/tunnel_detail_peer_0",
            "layout/tunnel_detail_fragment_0"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) {
            if (LAYOUTS[i] != layoutId) {
                continue;
            }
            Object tag = view.getTag();
            // A root whose tag differs, or is null, throws instead of being bound. For example,
            // layout tunnel_editor_peer sits at index 3 and needs the tag
            // "layout/tunnel_editor_peer_0".
            if (!TAGS[i].equals(tag)) {
                throw new IllegalArgumentException("The tag for layout " + TAGS[i] + " is invalid. Received: " + tag);
            }
            // Index 5, tunnel_detail_fragment, is handled by the default case, so a layout
            // appended to the arrays without its own case would also get a TunnelDetailBinding.
            switch (i) {
                case 0:
                    return new TunnelListBindingImpl(component, view);
                case 1:
                    return new TunnelItemBindingImpl(component, view);
                case 2:
                    return new InterfaceEditorBinding(component, view);
                case 3:
                    return new PeerEditorBinding(component, view);
                case 4:
                    return new PeerItemBinding(component, view);
                default:
                    return new TunnelDetailBinding(component, view);
            }
        }
        // Reached only when layoutId is not in LAYOUTS; the caller gets null, not an exception.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout here is bound from several root views, so this form always returns null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < TAGS.length; i++) {
            if (TAGS[i].equals(tag)) {
                return LAYOUTS[i];
            }
        }
        // 0 marks a tag that matches no layout.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only id 0 has a name, "_all"; every other id maps to null.
        return id == 0 ? "_all" : null;
    }
}
