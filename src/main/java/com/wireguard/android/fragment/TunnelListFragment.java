/*
 * Shows the tunnel list and turns the create, import and scan buttons into new tunnels. The view
 * binds to this fragment and is filled with the manager's sorted tunnels. Each row is set up here
 * and opens the detail screen by tunnel name. Import and scan both start another activity and meet
 * again in onActivityResult. There a name is derived, the config text is parsed and the tunnel
 * manager is asked to create the tunnel, with the outcome reported in a toast.
 */
package com.wireguard.android.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minolix.lamp.R;
import com.wireguard.android.Application;
import com.wireguard.android.activity.TunnelsActivity;
import com.wireguard.android.databinding.ObservableKeyedRecyclerViewAdapter;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.util.ErrorMessages;
import com.wireguard.android.widget.ToggleSwitch;
import com.wireguard.config.Config;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.tunnel.binding.TunnelItemBinding;
import app.tunnel.binding.TunnelListBinding;

/**
 * The list of tunnels with their toggles, and the buttons that create, import and scan one.
 */
public class TunnelListFragment extends BaseFragment implements ObservableKeyedRecyclerViewAdapter.RowConfigurationHandler<ViewDataBinding, ObservableTunnel> {
    /**
     * The request codes tell onActivityResult which of the two started activities answered; any
     * other code is passed on to the superclass.
     */
    private static final int REQUEST_IMPORT = 1;
    private static final int REQUEST_SCAN = 2;
    private TunnelListBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework adds the returned root to the
        // container itself.
        binding = TunnelListBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        binding.setViewModel(this);
        // onMain runs the lookup at once when called on the main thread, so the list is normally
        // bound before the root is returned.
        Application.getTunnelManager().getTunnels().thenAccept(binding::setConfigs);
        return binding.getRoot();
    }

    @Override
    public void onConfigureRow(ViewDataBinding row, ObservableTunnel tunnel, int position) {
        row.setVariable(16, this);
        row.setVariable(9, tunnel.getName());
        // The cast requires the host activity to be a TunnelsActivity; the tunnel's name is the
        // key the detail screen is opened with.
        row.getRoot().setOnClickListener(v -> ((TunnelsActivity) requireActivity()).showDetail(tunnel.getName()));
    }

    public void onTunnelToggled(ToggleSwitch toggle, boolean checked) {
        // The switch sits inside a row binding; the config is taken from that row and handed, with
        // the wanted state, to setTunnelState.
        TunnelItemBinding row = DataBindingUtil.findBinding(toggle);
        setTunnelState(toggle, row.getConfig(), checked);
    }

    public void onCreateClicked(View view) {
        ((TunnelsActivity) requireActivity()).showEditor(null);
    }

    public void onImportClicked(View view) {
        // Any MIME type is accepted, and the openable category limits the picker to documents that
        // can be read as a stream, which onActivityResult needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        startActivityForResult(intent, REQUEST_IMPORT);
    }

    public void onScanClicked(View view) {
        // Asks an installed scanner app for a QR code; its text comes back in the SCAN_RESULT
        // extra.
        Intent intent = new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
            startActivityForResult(intent, REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            // When no app handles the scan action, the user gets a toast instead of the fragment
            // crashing.
            Toast.makeText(requireContext(), R.string.no_scanner, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_IMPORT && requestCode != REQUEST_SCAN) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled pick or scan, or one without data, ends silently.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            String name;
            Config config;
            if (requestCode == REQUEST_IMPORT) {
                Uri uri = data.getData();
                // The file's display name minus a trailing .conf becomes the tunnel name:
                // home.conf gives home, while home.conf.txt stays unchanged.
                name = displayName(uri).replaceFirst("\\.conf$", "");
                try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                    config = Config.parse(in);
                }
            } else {
                // A scanned config carries no name, so one is built from the row count: with three
                // rows it is scanned4, and if that name is taken the manager's create fails and
                // the error toast says so.
                name = "scanned" + (binding.tunnelList.getAdapter().getItemCount() + 1);
                // The scanned text is parsed exactly as a config file's contents would be.
                byte[] text = data.getStringExtra("SCAN_RESULT").getBytes(StandardCharsets.UTF_8);
                config = Config.parse(new ByteArrayInputStream(text));
            }
            // The toast appears whichever way creation ends; name validity and duplicates are
            // checked by the manager.
            Application.getTunnelManager().create(name, config).whenComplete((tunnel, throwable) -> showCreated(name, throwable));
        } catch (Exception e) {
            // A failure while reading or parsing never reaches the manager and is shown as a
            // create error.
            showCreated(null, e);
        }
    }

    private String displayName(Uri uri) {
        // Queries only the display name column; a null or empty cursor falls back to the URI's
        // last path segment.
        try (Cursor cursor = requireContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    private void showCreated(String name, Throwable throwable) {
        // A null throwable means success and names the tunnel; otherwise ErrorMessages turns the
        // failure into readable text.
        String message = throwable == null ? getString(R.string.tunnel_create_success, name)
                : getString(R.string.tunnel_create_error, ErrorMessages.get(throwable));
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }
}
