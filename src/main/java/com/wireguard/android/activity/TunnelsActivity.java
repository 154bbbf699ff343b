/*
 * Hosts the tunnel screens in the content view. The list is shown on a fresh start; the detail and
 * editor fragments replace it and go on the back stack. Those fragments read a tunnel name from
 * their arguments and resolve it through findTunnel.
 */
package com.wireguard.android.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.wireguard.android.Application;
import com.wireguard.android.fragment.TunnelDetailFragment;
import com.wireguard.android.fragment.TunnelFragment;
import com.wireguard.android.fragment.TunnelListFragment;
import com.wireguard.android.model.ObservableTunnel;

/**
 * Hosts the tunnel screens: the list first, then a tunnel's detail or the editor on top of it.
 */
public class TunnelsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore, the fragment manager brings back its own fragments, so the list is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TunnelListFragment()).commit();
        }
    }

    public ObservableTunnel findTunnel(String name) {
        // join blocks the calling thread until the tunnel list has loaded. Names are matched
        // exactly and the first match wins; an unknown or null name returns null.
        for (ObservableTunnel tunnel : Application.getTunnelManager().getTunnels().toCompletableFuture().join()) {
            if (tunnel.getName().equals(name)) {
                return tunnel;
            }
        }
        return null;
    }

    public void showDetail(String name) {
        show(new TunnelDetailFragment(), name);
    }

    public void showEditor(String name) {
        show(new TunnelFragment(), name);
    }

    private void show(Fragment fragment, String name) {
        Bundle arguments = new Bundle();
        // Both fragments read the name under TunnelFragment.KEY_TUNNEL.
        arguments.putString(TunnelFragment.KEY_TUNNEL, name);
        fragment.setArguments(arguments);
        // addToBackStack lets Back return to the screen underneath.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }
}
