package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

/**
 * Stand-in for the OpenVPN engine's profile store (the engine is not part of these sources): keeps
 * the profiles in memory. Members as the app calls them: d() instance, a() the profiles,
 * a(profile) add, a(name) find by name, a(context, profile) remove, g() marks none connected.
 */
public class ProfileManager {
    private static ProfileManager instance;
    private final List<VpnProfile> profiles = new ArrayList<>();

    public static synchronized ProfileManager d(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public static void g(Context context) {
        VpnStatus.setConnectedVpn(null);
    }

    public Collection<VpnProfile> a() {
        return profiles;
    }

    public void a(VpnProfile profile) {
        profiles.add(profile);
    }

    public void a(Context context) {
    }

    public void b(Context context, VpnProfile profile) {
    }

    public VpnProfile a(String name) {
        for (VpnProfile profile : profiles) {
            if (name != null && name.equals(profile.d)) {
                return profile;
            }
        }
        return null;
    }

    public void a(Context context, VpnProfile profile) {
        profiles.remove(profile);
    }

    public VpnProfile getProfileByUuid(String uuid) {
        for (VpnProfile profile : profiles) {
            if (profile.g().toString().equals(uuid)) {
                return profile;
            }
        }
        return null;
    }
}
