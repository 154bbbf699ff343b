package com.wireguard.android.model;

import androidx.databinding.BaseObservable;

import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import java9.util.concurrent.CompletionStage;

/**
 * A tunnel the app knows: its name, its last known state and its config. Bindings observe it;
 * property 7 is the state.
 */
public class ObservableTunnel extends BaseObservable implements Tunnel {
    /**
     * State and config changes go through the manager; this object only records their results.
     */
    private final TunnelManager manager;
    private final String name;
    private State state;
    private Config config;

    ObservableTunnel(TunnelManager manager, String name, Config config, State state) {
        this.manager = manager;
        this.name = name;
        this.config = config;
        this.state = state;
    }

    @Override
    public String getName() {
        return name;
    }

    public State getState() {
        return state;
    }

    public Config getConfig() {
        return config;
    }

    /** Brings the tunnel up or down through the backend. */
    public CompletionStage<State> setStateAsync(State state) {
        return manager.setTunnelState(this, state);
    }

    /** Saves a new config for this tunnel and applies it when the tunnel is up. */
    public CompletionStage<Config> setConfigAsync(Config config) {
        return manager.setTunnelConfig(this, config);
    }

    /**
     * This is called by the manager after the file is saved. No property is notified.
     */
    void onConfigChanged(Config config) {
        this.config = config;
    }

    @Override
    public void onStateChange(State state) {
        // Notifying only on a real change keeps a repeated state from rebinding the views.
        if (this.state != state) {
            this.state = state;
            notifyPropertyChanged(7);
        }
    }
}
