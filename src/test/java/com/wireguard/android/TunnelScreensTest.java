/*
 * End-to-end checks of the tunnel screens in TunnelsActivity under Robolectric, using the app's
 * shared tunnel manager and GoBackend. Helpers build parseable configs with fresh keys and create
 * tunnels through Application.getTunnelManager(). They also launch the activity and idle the main
 * looper, return the fragment shown in android.R.id.content, and force a layout of the tunnel list
 * so its rows exist as child views. Tests cover the list and its toggles, the editor for new and
 * existing tunnels, the detail screen, import from a file or a scan result, and reloading saved
 * tunnels with a new manager.
 */
package com.wireguard.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.minolix.lamp.R;
import com.wireguard.android.activity.TunnelsActivity;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.model.TunnelManager;
import com.wireguard.android.model.SortedTunnelList;
import com.wireguard.android.widget.ToggleSwitch;
import com.wireguard.config.Config;
import com.wireguard.crypto.KeyPair;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class TunnelScreensTest {
    @Before
    public void consentGiven() {
        // A null prepare result means VpnService.prepare reports consent already given, so turning
        // a tunnel up goes ahead without a consent activity; one test sets an intent to force that
        // path.
        ShadowVpnService.setPrepareResult(null);
    }

    private static String configText(int peers) {
        StringBuilder text = new StringBuilder("[Interface]\nPrivateKey = " + new KeyPair().getPrivateKey().toBase64()
                + "\nAddress = 10.0.0.2/32\nDNS = 1.1.1.1\n");
        for (int i = 1; i <= peers; i++) {
            text.append("[Peer]\nPublicKey = ").append(new KeyPair().getPublicKey().toBase64())
                    .append("\nAllowedIPs = 10.0.").append(i).append(".0/24\nEndpoint = 127.0.0.1:5182").append(i).append('\n');
        }
        return text.toString();
    }

    private static ObservableTunnel create(String name, int peers) throws Exception {
        Config config = Config.parse(new ByteArrayInputStream(configText(peers).getBytes(StandardCharsets.UTF_8)));
        // join() blocks until the manager has finished creating and saving, so the tunnel exists
        // before a test launches the activity.
        return Application.getTunnelManager().create(name, config).toCompletableFuture().join();
    }

    private static TunnelsActivity launch() {
        ActivityController<TunnelsActivity> controller = Robolectric.buildActivity(TunnelsActivity.class).setup();
        // setup() runs the activity lifecycle; idling afterwards lets the work it posted to the
        // main looper finish before the activity is used.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private static Fragment current(TunnelsActivity activity) {
        // Applies fragment changes queued by a click before idling and querying the content
        // container, so the new fragment is found rather than the old one.
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static RecyclerView list(TunnelsActivity activity) {
        RecyclerView list = activity.findViewById(R.id.tunnel_list);
        // An explicit measure and layout at 1080x1920 makes the RecyclerView bind its rows as
        // child views, which getChildAt below relies on.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static ToggleSwitch toggleOfRow(RecyclerView list, int position) {
        // The child index matches the adapter position here because the two tunnels these tests
        // create both fit on screen.
        return list.getChildAt(position).findViewById(R.id.tunnel_switch);
    }

    @Test
    public void listShowsEveryTunnelWithItsState() throws Exception {
        // Rows are sorted by name, so "home" is row 0 though "work" was created first, and only
        // the tunnel brought up shows a checked toggle.
        create("work", 1).setStateAsync(Tunnel.State.UP).toCompletableFuture().join();
        create("home", 1);
        RecyclerView list = list(launch());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("home", ((TextView) list.getChildAt(0).findViewById(R.id.tunnel_name)).getText().toString());
        assertFalse(toggleOfRow(list, 0).isChecked());
        assertEquals("work", ((TextView) list.getChildAt(1).findViewById(R.id.tunnel_name)).getText().toString());
        assertTrue(toggleOfRow(list, 1).isChecked());
    }

    @Test
    public void toggleChangesStateAndListFollows() throws Exception {
        ObservableTunnel home = create("home", 1);
        ObservableTunnel work = create("work", 1);
        TunnelsActivity activity = launch();
        RecyclerView list = list(activity);
        Intent consent = new Intent("consent");
        // With a consent intent set, tapping starts that intent for result instead of raising the
        // tunnel; clearing it before delivering RESULT_OK lets the retried toggle succeed.
        ShadowVpnService.setPrepareResult(consent);
        toggleOfRow(list, 0).performClick();
        assertEquals(consent, shadowOf(activity).getNextStartedActivityForResult().intent);
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(Tunnel.State.UP, home.getState());
        assertTrue(toggleOfRow(list, 0).isChecked());
        // Bringing "work" up takes "home" down, and both toggles follow the new states.
        work.setStateAsync(Tunnel.State.UP).toCompletableFuture().join();
        ShadowLooper.idleMainLooper();
        assertEquals(Tunnel.State.DOWN, home.getState());
        assertFalse(toggleOfRow(list, 0).isChecked());
        assertTrue(toggleOfRow(list, 1).isChecked());
        // Stopping the running tunnel through the backend also unchecks its row.
        GoBackend.stopRunningTunnel();
        ShadowLooper.idleMainLooper();
        assertFalse(toggleOfRow(list, 1).isChecked());
    }

    @Test
    public void editorCreatesTunnelFromInput() {
        TunnelsActivity activity = launch();
        activity.findViewById(R.id.create_fab).performClick();
        Fragment editor = current(activity);
        View root = editor.requireView();
        ((EditText) root.findViewById(R.id.tunnel_name_input)).setText("office");
        // The generated key pair shows a base64 public key of 44 characters, the encoded length of
        // 32 bytes.
        root.findViewById(R.id.generate_key_button).performClick();
        ShadowLooper.idleMainLooper();
        String publicKey = ((TextView) root.findViewById(R.id.public_key_text)).getText().toString();
        assertEquals(44, publicKey.length());
        ((EditText) root.findViewById(R.id.addresses_input)).setText("10.9.0.2/32");
        ((EditText) root.findViewById(R.id.dns_servers_input)).setText("9.9.9.9");
        root.findViewById(R.id.add_peer_button).performClick();
        // Two peers are added and the second is deleted, to check that delete removes just that
        // row.
        root.findViewById(R.id.add_peer_button).performClick();
        ShadowLooper.idleMainLooper();
        LinearLayout peers = root.findViewById(R.id.peer_list);
        assertEquals(2, peers.getChildCount());
        peers.getChildAt(1).findViewById(R.id.delete_peer_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, peers.getChildCount());
        View peer = peers.getChildAt(0);
        ((EditText) peer.findViewById(R.id.peer_public_key_input)).setText(new KeyPair().getPublicKey().toBase64());
        ((EditText) peer.findViewById(R.id.allowed_ips_input)).setText("0.0.0.0/0");
        ((EditText) peer.findViewById(R.id.endpoint_input)).setText("127.0.0.1:51820");
        // Saving goes through the menu item; after idling, the tunnel is found by name and its
        // config holds the entered key, address and endpoint.
        shadowOf(activity).clickMenuItem(R.id.menu_action_save);
        ShadowLooper.idleMainLooper();

        ObservableTunnel office = activity.findTunnel("office");
        assertNotNull(office);
        Config saved = office.getConfig();
        assertEquals(publicKey, saved.getInterface().getKeyPair().getPublicKey().toBase64());
        assertEquals("[10.9.0.2/32]", saved.getInterface().getAddresses().toString());
        assertEquals(1, saved.getPeers().size());
        assertEquals("127.0.0.1:51820", saved.getPeers().get(0).getEndpoint().get().toString());
    }

    @Test
    public void editorShowsLibraryMessageForBadInput() throws Exception {
        create("home", 1);
        TunnelsActivity activity = launch();
        activity.showEditor("home");
        View root = current(activity).requireView();
        assertEquals("10.0.0.2/32", ((EditText) root.findViewById(R.id.addresses_input)).getText().toString());
        ((EditText) root.findViewById(R.id.listen_port_input)).setText("99999999");
        shadowOf(activity).clickMenuItem(R.id.menu_action_save);
        ShadowLooper.idleMainLooper();
        // The toast text doubles as the failure message, so a failing run shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("ListenPort: 99999999"));
        assertFalse(activity.findTunnel("home").getConfig().getInterface().getListenPort().isPresent());
    }

    @Test
    public void detailShowsTunnelWithPeersAndCopiesKey() throws Exception {
        ObservableTunnel tunnel = create("home", 2);
        TunnelsActivity activity = launch();
        list(activity).getChildAt(0).performClick();
        View root = current(activity).requireView();
        assertEquals("home", ((TextView) root.findViewById(R.id.tunnel_name_text)).getText().toString());
        assertEquals("10.0.0.2/32", ((TextView) root.findViewById(R.id.tunnel_addresses_text)).getText().toString());
        LinearLayout peers = root.findViewById(R.id.tunnel_peer_list);
        assertEquals(2, peers.getChildCount());
        assertEquals("10.0.2.0/24", ((TextView) peers.getChildAt(1).findViewById(R.id.peer_allowed_ips_text)).getText().toString());
        assertEquals("127.0.0.1:51822", ((TextView) peers.getChildAt(1).findViewById(R.id.peer_endpoint_text)).getText().toString());
        TextView publicKey = root.findViewById(R.id.tunnel_public_key_text);
        assertEquals(tunnel.getConfig().getInterface().getKeyPair().getPublicKey().toBase64(), publicKey.getText().toString());
        // Tapping the public key copies its text into the clipboard's primary clip.
        publicKey.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(publicKey.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        ((ToggleSwitch) root.findViewById(R.id.tunnel_toggle)).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Tunnel.State.UP, tunnel.getState());
    }

    @Test
    public void importAndScanCreateTunnelsButNotFromOtherFiles() throws Exception {
        TunnelsActivity activity = launch();
        File notConfig = new File(activity.getCacheDir(), "notes.conf");
        try (FileOutputStream out = new FileOutputStream(notConfig)) {
            out.write("hello there\n".getBytes(StandardCharsets.UTF_8));
        }
        File good = new File(activity.getCacheDir(), "cafe.conf");
        try (FileOutputStream out = new FileOutputStream(good)) {
            out.write(configText(1).getBytes(StandardCharsets.UTF_8));
        }
        activity.findViewById(R.id.import_fab).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        Fragment listFragment = current(activity);
        // Request code 1 carries the picked file; the non-config file yields a "Cannot create the
        // tunnel" toast, and the config file becomes tunnel "cafe", its file name without ".conf".
        listFragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notConfig)));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot create the tunnel"));
        listFragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(good)));
        ShadowLooper.idleMainLooper();
        assertEquals("cafe", activity.findTunnel("cafe").getName());

        activity.findViewById(R.id.scan_fab).performClick();
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Request code 2 carries the scan result; its SCAN_RESULT text is parsed as a config and
        // saved as "scanned2", so the list then holds the imported and the scanned tunnel.
        listFragment.onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", configText(2)));
        ShadowLooper.idleMainLooper();
        assertEquals(2, activity.findTunnel("scanned2").getConfig().getPeers().size());
        assertEquals(2, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void savedTunnelsAreListedByNewManager() throws Exception {
        create("home", 1);
        create("work", 2);
        // A fresh manager over the same application storage finds both tunnels saved by create,
        // sorted by name, with "work" keeping its two peers.
        SortedTunnelList tunnels = new TunnelManager(RuntimeEnvironment.getApplication(), new GoBackend(RuntimeEnvironment.getApplication()))
                .getTunnels().toCompletableFuture().join();
        assertEquals(2, tunnels.size());
        assertEquals("home", tunnels.get(0).getName());
        assertEquals(2, tunnels.get(1).getConfig().getPeers().size());
    }
}
