package com.wireguard.android.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.wireguard.android.Application;
import com.wireguard.android.fragment.TunnelDetailFragment;
import com.wireguard.android.fragment.TunnelFragment;
import com.wireguard.android.fragment.TunnelListFragment;
import com.wireguard.android.g.a0;

/**
 * Hosts the tunnel screens: the list first, then a tunnel's detail or the editor on top of it.
 */
public class TunnelsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TunnelListFragment()).commit();
        }
    }

    public a0 findTunnel(String name) {
        for (a0 tunnel : Application.j().b().toCompletableFuture().join()) {
            if (tunnel.d().equals(name)) {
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
        arguments.putString(TunnelFragment.KEY_TUNNEL, name);
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }
}
