/*
 * Shows one tunnel, found by the name in its arguments, through the detail layout's binding. It
 * offers an edit action that opens the editor for the same name. The two-argument setTunnelState
 * passes the tunnel stored here on to BaseFragment's three-argument form.
 */
package com.wireguard.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.minolix.lamp.R;
import com.wireguard.android.activity.TunnelsActivity;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.widget.ToggleSwitch;

import app.tunnel.binding.AbstractTunnelDetailBinding;

/**
 * One tunnel: its name, public key, addresses and peers, with its toggle.
 */
public class TunnelDetailFragment extends BaseFragment {
    private ObservableTunnel tunnel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AbstractTunnelDetailBinding binding = DataBindingUtil.inflate(inflater, R.layout.tunnel_detail_fragment, container, false);
        // The name must match a loaded tunnel, because the lines below use the result directly.
        tunnel = ((TunnelsActivity) requireActivity()).findTunnel(requireArguments().getString(TunnelFragment.KEY_TUNNEL));
        // Fragment, tunnel and config are all set before the root is returned.
        binding.setFragment(this);
        binding.setTunnel(tunnel);
        binding.setConfig(tunnel.getConfig());
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tunnel_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other menu items fall through to the default handling.
        if (item.getItemId() != R.id.menu_action_edit) {
            return super.onOptionsItemSelected(item);
        }
        ((TunnelsActivity) requireActivity()).showEditor(tunnel.getName());
        return true;
    }

    public void setTunnelState(ToggleSwitch toggle, boolean checked) {
        // Relies on the tunnel found in onCreateView, so it applies once the view has been
        // created.
        setTunnelState(toggle, tunnel, checked);
    }
}
