package com.wireguard.android.h;

import com.wireguard.android.g.a0;

/**
 * The tunnels, kept sorted by name.
 */
public class q extends o<String, a0> {
    @Override
    public boolean add(a0 tunnel) {
        int index = 0;
        while (index < size() && get(index).d().compareTo(tunnel.d()) < 0) {
            index++;
        }
        super.add(index, tunnel);
        return true;
    }
}
