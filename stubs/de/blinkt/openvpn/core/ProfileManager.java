package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

/**
 * Stand-in for the OpenVPN engine's profile store (the engine is not part of these sources): keeps
 * the profiles in memory.
 */
public class ProfileManager {
    private static ProfileManager instance;
    private final List<VpnProfile> profiles = new ArrayList<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    public static void setConnectedVpnProfileDisconnected(Context context) {
        VpnStatus.setConnectedVpn(null);
    }

    public Collection<VpnProfile> getProfiles() {
        return profiles;
    }

    public void addProfile(VpnProfile profile) {
        profiles.add(profile);
    }

    /**
     * Both save methods do nothing here, so profiles last only as long as the process. The
     * engine's manager writes them to app storage.
     */
    public void saveProfileList(Context context) {
    }

    public void saveProfile(Context context, VpnProfile profile) {
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles) {
            if (name != null && name.equals(profile.mName)) {
                return profile;
            }
        }
        return null;
    }

    public void removeProfile(Context context, VpnProfile profile) {
        profiles.remove(profile);
    }

    public VpnProfile getProfileByUuid(String uuid) {
        for (VpnProfile profile : profiles) {
            if (profile.getUUID().toString().equals(uuid)) {
                return profile;
            }
        }
        return null;
    }
}
