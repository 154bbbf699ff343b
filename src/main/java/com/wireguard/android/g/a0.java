package com.wireguard.android.g;

import androidx.databinding.BaseObservable;

import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import java9.util.concurrent.CompletionStage;

/**
 * A tunnel the app knows: its name, its last known state and its config. Bindings observe it;
 * property 7 is the state.
 */
public class a0 extends BaseObservable implements Tunnel {
    private final b0 manager;
    private final String name;
    private State state;
    private Config config;

    a0(b0 manager, String name, Config config, State state) {
        this.manager = manager;
        this.name = name;
        this.config = config;
        this.state = state;
    }

    @Override
    public String getName() {
        return name;
    }

    public String d() {
        return name;
    }

    public State e() {
        return state;
    }

    public Config getConfig() {
        return config;
    }

    /** Brings the tunnel up or down through the backend. */
    public CompletionStage<State> b(State state) {
        return manager.setTunnelState(this, state);
    }

    /** Saves a new config for this tunnel and applies it when the tunnel is up. */
    public CompletionStage<Config> b(Config config) {
        return manager.setTunnelConfig(this, config);
    }

    void onConfigChanged(Config config) {
        this.config = config;
    }

    @Override
    public void onStateChange(State state) {
        if (this.state != state) {
            this.state = state;
            notifyPropertyChanged(7);
        }
    }
}
