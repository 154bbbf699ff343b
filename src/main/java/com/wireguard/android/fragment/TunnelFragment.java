/*
 * Edits a tunnel's configuration, or creates a tunnel when the name in its arguments matches none.
 * The view is bound to a TunnelConfig built from the tunnel's config, or an empty one. Saving
 * resolves that model into a Config and gives it either to the tunnel manager (new tunnel) or to
 * the existing tunnel. Success pops this screen; a failure at either step shows a toast and keeps
 * the editor open. The excluded-apps picker edits the model's list of package names.
 */
package com.wireguard.android.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.minolix.lamp.R;
import com.wireguard.android.Application;
import com.wireguard.android.activity.TunnelsActivity;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.util.ErrorMessages;
import com.wireguard.android.model.TunnelConfig;
import com.wireguard.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.tunnel.binding.TunnelEditorBinding;
import java9.util.concurrent.CompletionStage;

/**
 * The tunnel editor: a new tunnel when no tunnel is given, else the given tunnel's config.
 */
public class TunnelFragment extends Fragment {
    /**
     * Argument key for the tunnel name, also read by TunnelsActivity and TunnelDetailFragment.
     */
    public static final String KEY_TUNNEL = "tunnel";
    private TunnelEditorBinding binding;
    private ObservableTunnel tunnel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = TunnelEditorBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        // Missing arguments or a missing name mean a new tunnel, since findTunnel returns null for
        // a null name.
        String name = getArguments() == null ? null : getArguments().getString(KEY_TUNNEL);
        tunnel = ((TunnelsActivity) requireActivity()).findTunnel(name);
        // An empty TunnelConfig for a new tunnel, or one built from the existing config; the
        // binding holds this model until it is saved.
        binding.setTunnel(tunnel == null ? new TunnelConfig() : new TunnelConfig(tunnel.getConfig()));
        // The name is bound too, so saving and the success toast read it back from the binding.
        binding.setName(name);
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tunnel_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_action_save) {
            return super.onOptionsItemSelected(item);
        }
        Config config;
        try {
            // resolve turns the edited model into a Config; any exception is shown in a toast and
            // the editor stays open.
            config = binding.getTunnel().resolve();
        } catch (Exception e) {
            Toast.makeText(requireContext(), ErrorMessages.get(e), Toast.LENGTH_LONG).show();
            // Returns true because the menu item was handled, even though nothing was saved.
            return true;
        }
        // A null tunnel means creating one under the bound name; otherwise the existing tunnel
        // gets the new config.
        CompletionStage<?> saved = tunnel == null ? Application.getTunnelManager().create(binding.getName(), config) : tunnel.setConfigAsync(config);
        saved.whenComplete((result, throwable) -> {
            if (throwable != null) {
                Toast.makeText(requireContext(), ErrorMessages.get(throwable), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(requireContext(), getString(R.string.config_saved, binding.getName()), Toast.LENGTH_SHORT).show();
                // Popped only on success, returning to the screen underneath.
                getParentFragmentManager().popBackStack();
            }
        });
        return true;
    }

    /** Lets the user choose, among the installed apps, those whose traffic bypasses the tunnel. */
    public void onExcludedApplicationsClick(View view) {
        PackageManager packageManager = requireContext().getPackageManager();
        // Only apps with a launcher activity are offered.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            // A package can have several launcher activities; each package is listed once.
            if (!packages.contains(info.activityInfo.packageName)) {
                packages.add(info.activityInfo.packageName);
            }
        }
        // Sorted by package name before checked[] is built, so dialog index i, packages[i] and
        // checked[i] all refer to the same app.
        Collections.sort(packages);
        // The list returned here is the one the OK button clears and refills.
        List<String> excluded = binding.getTunnel().getInterfaceConfig().getExcludedApps();
        boolean[] checked = new boolean[packages.size()];
        for (int i = 0; i < checked.length; i++) {
            // Pre-checks packages that are already excluded: packages [a, b, c] with b excluded
            // give {false, true, false}.
            checked[i] = excluded.contains(packages.get(i));
        }
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.excluded_applications)
                .setMultiChoiceItems(packages.toArray(new String[0]), checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    List<String> chosen = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) {
                        if (checked[i]) {
                            chosen.add(packages.get(i));
                        }
                    }
                    // Cleared and refilled, so when OK is pressed only packages shown in this
                    // dialog remain excluded.
                    excluded.clear();
                    excluded.addAll(chosen);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
