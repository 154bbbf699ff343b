/*
 * Loads saved tunnel configs from the app's files directory when constructed and keeps them in a
 * name-sorted list. Each created or changed config is written back to a file named after its
 * tunnel. Every operation apart from construction is wrapped by onMain, so list changes, file
 * writes and backend calls run on the main thread and callers get a future. Tunnel objects call
 * back into setTunnelState and setTunnelConfig, which update the backend, the file and the
 * tunnel's own fields.
 */
package com.wireguard.android.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.minolix.lamp.R;
import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.Callable;

import java9.util.concurrent.CompletableFuture;
import java9.util.concurrent.CompletionStage;

/**
 * Keeps the tunnels: each config is saved as "<name>.conf" in the app's files dir, and those files
 * are listed again when the manager is created. Its work runs, and its results arrive, on the
 * main thread.
 */
public class TunnelManager {
    private final Context context;
    private final Backend backend;
    private final SortedTunnelList tunnels = new SortedTunnelList();

    public TunnelManager(Context context, Backend backend) {
        this.context = context;
        this.backend = backend;
        // Read once, so each loaded tunnel's starting state reflects whether the backend reported
        // its name as running at construction.
        Set<String> running = backend.getRunningTunnelNames();
        File[] files = context.getFilesDir().listFiles();
        // An unreadable files directory leaves the manager with no tunnels.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String fileName = file.getName();
            if (!fileName.endsWith(".conf")) {
                continue;
            }
            // A file named home.conf yields the tunnel name home, the reverse of what save builds.
            String name = fileName.substring(0, fileName.length() - ".conf".length());
            try (InputStream in = new FileInputStream(file)) {
                Config config = Config.parse(in);
                tunnels.add(new ObservableTunnel(this, name, config, Tunnel.State.of(running.contains(name))));
            } catch (Exception e) {
                // A file that fails to read or parse is logged and skipped, so the other tunnels
                // still load.
                android.util.Log.e("WireGuard/TunnelManager", "Skipping " + fileName, e);
            }
        }
    }

    /** Runs work on the main thread (at once when already there) and completes with its result. */
    public static <T> CompletionStage<T> onMain(Callable<T> work) {
        CompletableFuture<T> future = new CompletableFuture<>();
        Runnable run = () -> {
            try {
                future.complete(work.call());
            } catch (Throwable e) {
                // Any throwable, checked or not, completes the future exceptionally instead of
                // escaping into the looper.
                future.completeExceptionally(e);
            }
        };
        // On the main thread the work runs at once and the future is already complete when
        // returned; from any other thread the work is posted and completes later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
        return future;
    }

    /** Creates a tunnel from a config and saves it. */
    public CompletionStage<ObservableTunnel> create(String name, Config config) {
        return onMain(() -> createTunnel(name, config));
    }

    private ObservableTunnel createTunnel(String name, Config config) throws Exception {
        if (Tunnel.isNameInvalid(name)) {
            throw new IllegalArgumentException(context.getString(R.string.tunnel_error_invalid_name));
        }
        // Duplicates are found by an exact, case-sensitive name match.
        for (ObservableTunnel tunnel : tunnels) {
            if (tunnel.getName().equals(name)) {
                throw new IllegalArgumentException(context.getString(R.string.tunnel_error_already_exists, name));
            }
        }
        // The file is saved before the list changes, so a failing write adds no tunnel to the
        // list.
        save(name, config);
        // A new tunnel starts down; nothing is brought up here.
        ObservableTunnel tunnel = new ObservableTunnel(this, name, config, Tunnel.State.DOWN);
        tunnels.add(tunnel);
        return tunnel;
    }

    public CompletionStage<SortedTunnelList> getTunnels() {
        return onMain(() -> tunnels);
    }

    CompletionStage<Tunnel.State> setTunnelState(ObservableTunnel tunnel, Tunnel.State state) {
        return onMain(() -> {
            // The tunnel records whatever state the backend returns, which may differ from the one
            // asked for.
            Tunnel.State newState = backend.setState(tunnel, state, tunnel.getConfig());
            tunnel.onStateChange(newState);
            return newState;
        });
    }

    CompletionStage<Config> setTunnelConfig(ObservableTunnel tunnel, Config config) {
        return onMain(() -> {
            // The file is written before the in-memory config changes, so a failed save leaves the
            // tunnel's config as it was.
            save(tunnel.getName(), config);
            tunnel.onConfigChanged(config);
            // A running tunnel is set up again with the new config; a tunnel that is down only
            // gets the new file.
            if (tunnel.getState() == Tunnel.State.UP) {
                backend.setState(tunnel, Tunnel.State.UP, config);
            }
            return config;
        });
    }

    private void save(String name, Config config) throws Exception {
        // Replaces any existing file of that name.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name + ".conf"))) {
            out.write(config.toWgQuickString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
