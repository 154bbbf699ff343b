/*
 * Keeps tunnels ordered by inserting each new one before the first tunnel whose name is equal or
 * greater, using case-sensitive compareTo: beta goes between alpha and gamma.
 */
package com.wireguard.android.model;

import com.wireguard.android.util.ObservableKeyedList;

/**
 * The tunnels, kept sorted by name.
 */
public class SortedTunnelList extends ObservableKeyedList<String, ObservableTunnel> {
    @Override
    public boolean add(ObservableTunnel tunnel) {
        int index = 0;
        while (index < size() && get(index).getName().compareTo(tunnel.getName()) < 0) {
            index++;
        }
        super.add(index, tunnel);
        return true;
    }
}
