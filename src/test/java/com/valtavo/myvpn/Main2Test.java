/*
 * Exercises Main2's connect flow against a local BackendServer serving an encrypted three-server
 * list, where A, B and C carry rat 0, 1 and 2 and only B has a username. Clicks go through the
 * static ll_app_vpn view and state changes go through h_2.updateState. Results are read from
 * Main2's static fields, the lastVPN preference and the backend's hit counts.
 */
package com.valtavo.myvpn;

import static backend.BackendServer.PATH_SERVERS;
import static backend.BackendServer.encrypt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import backend.BackendServer;

import de.blinkt.openvpn.core.a_2;
import de.blinkt.openvpn.core.h_2;

import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;

import timer.ConnectionTimer;

@RunWith(RobolectricTestRunner.class)
public class Main2Test {
    private static final String A = "remote 192.0.2.1", B = "remote 192.0.2.2", C = "remote 192.0.2.3";
    private BackendServer backend;
    private Context app;
    private SharedPreferences prefs;
    private ActivityController<Main2> controller;
    private String listBody;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        listBody = BackendServer.serverListBody("{\"b\":[{\"config\":\"" + A + "\",\"rat\":0},"
                + "{\"config\":\"" + B + "\",\"username\":\"u\",\"rat\":1},{\"config\":\"" + C + "\",\"rat\":2}]}");
        backend.override(PATH_SERVERS, 200, listBody);
        prefs.edit().putString("vpnconfaddress", encrypt(backend.url(PATH_SERVERS))).commit();
        h_2.updateState("NOPROCESS", "", 0, a_2.LEVEL_NOTCONNECTED, null);
        // Main2 keeps these as statics, which outlive each activity, so every test starts them
        // from known values.
        Main2.vpnstatus = 0;
        Main2.lastVPNStart = 0;
        Main2.errAppad = true;
        Main2.lastServerAddress = "825";
    }

    @After
    public void tearDown() {
        Main2 m = controller.get();
        h_2.r(m);
        h_2.s(m);
        // The finished activity is taken out of h_2.b under the class lock, so it is not left
        // there for the next test.
        synchronized (h_2.class) {
            h_2.b.remove(m);
        }
        backend.stop();
    }

    private void launch() {
        Intent intent = new Intent(app, Main2.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        controller = Robolectric.buildActivity(Main2.class, intent).setup();
    }

    private void storeFreshList(String lastVpn) throws Exception {
        // Storing the list with a read time of now makes it fresh, so a click connects without
        // fetching.
        G.setVpnString(new JSONObject(listBody).getString("a"));
        G.setVpnConfLastReadTime(System.currentTimeMillis());
        prefs.edit().putString("lastVPN", lastVpn).commit();
    }

    private void click() {
        Main2.ll_app_vpn.performClick();
        idle(0);
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void waitFor(BooleanSupplier done) throws Exception {
        // At most 100 rounds of 50 ms, about 5 s, sleeping for background fetches and idling for
        // what they post back.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void state(String s) {
        // Every state uses the same level, so the screen changes the tests see follow the state
        // name.
        h_2.updateState(s, "", 0, a_2.LEVEL_CONNECTING_SERVER_REPLIED, null);
    }

    private String lastVpn() {
        return prefs.getString("lastVPN", "");
    }

    @Test
    public void clickInState0FetchesStaleListThenConnects() throws Exception {
        // The address list ends in a comma, yet the list is still fetched exactly once.
        prefs.edit().putString("vpnconfaddress", encrypt(backend.url(PATH_SERVERS) + ",")).commit();
        launch();
        ConnectivityManager conn = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        ShadowConnectivityManager cm = shadowOf(conn);
        cm.clearAllNetworks();
        cm.setActiveNetworkInfo(null);
        // With no active network, the click leaves vpnstatus at 0.
        click();
        assertEquals(0, Main2.vpnstatus);

        cm.setActiveNetworkInfo(net);
        // Not idled, so the values the click sets at once, 1 and Connecting, are seen before the
        // fetch finishes.
        Main2.ll_app_vpn.performClick();
        assertEquals(1, Main2.vpnstatus);
        assertEquals("Connecting", Main2.txt_status.getText().toString());
        waitFor(() -> Main2.vpnstatus == 2);
        assertEquals(1, backend.hits(PATH_SERVERS));
        assertEquals(new JSONObject(listBody).getString("a"), G.getVpnString());
        assertTrue(System.currentTimeMillis() - G.getVpnConfLastReadTime() < 60000);
        // A, with rat 0, is never drawn, so the first choice with no previous server is B or C.
        assertTrue(lastVpn().equals(encrypt(B)) || lastVpn().equals(encrypt(C)));
        assertEquals("Connected", Main2.txt_status.getText().toString());
    }

    @Test
    public void freshListDrawsByRatAvoidingLastServerAndStateTwoClickStops() throws Exception {
        storeFreshList(encrypt(B));
        launch();
        // With last B and A at rat 0, each draw avoids the last server, giving C, B, C, B; a
        // second click in state 2 stops the connection and hides the on button.
        for (String want : new String[] {C, B, C, B}) {
            click();
            assertEquals(2, Main2.vpnstatus);
            assertEquals(encrypt(want), lastVpn());
            click();
            assertEquals(0, Main2.vpnstatus);
            assertEquals(View.GONE, Main2.btn_on.getVisibility());
        }
        // Both entries are B, so when every server equals the last one the draw still picks it,
        // and the fresh list means no fetch.
        G.setVpnString(new JSONObject(BackendServer.serverListBody("{\"b\":[{\"config\":\"" + B + "\",\"rat\":2},{\"config\":\"" + B + "\",\"rat\":1}]}")).getString("a"));
        click();
        assertEquals(2, Main2.vpnstatus);
        assertEquals(encrypt(B), lastVpn());
        assertEquals(0, backend.hits(PATH_SERVERS));

        click();
        // With an empty list the click does not connect: vpnstatus stays 0 and the status text is
        // empty.
        G.setVpnString(new JSONObject(BackendServer.serverListBody("{\"b\":[]}")).getString("a"));
        click();
        assertEquals(0, Main2.vpnstatus);
        assertEquals("", Main2.txt_status.getText().toString());
    }

    @Test
    public void fetchErrorRetriesOtherAddressOnceThenUsesStoredList() throws Exception {
        String good = backend.url(PATH_SERVERS);
        // The second address is quoted with escaped slashes, and both forms are fetched.
        prefs.edit().putString("vpnconfaddress",
                encrypt(backend.url("/down") + ",\"" + good.replace("/", "\\/") + "\"")).commit();
        Main2.lastServerAddress = good;
        launch();
        click();
        waitFor(() -> Main2.vpnstatus == 2);
        assertEquals(1, backend.hits("/down"));
        // The failing /down and the good address are each tried once before the connect succeeds.
        assertEquals(1, backend.hits(PATH_SERVERS));
        assertFalse(Main2.errAppad);

        click();
        String before = lastVpn();
        // Read time 0 makes the stored list stale, forcing a fetch, and the good address now
        // answers 500.
        G.setVpnConfLastReadTime(0);
        backend.override(PATH_SERVERS, 500, "");
        click();
        waitFor(() -> Main2.vpnstatus == 2);
        // The earlier round made 2 hits and this one adds only 1. After this failure the stored
        // list is used without trying the other address, and the draw still moves off the previous
        // server.
        assertEquals(3, backend.hits("/down") + backend.hits(PATH_SERVERS));
        assertFalse(before.equals(lastVpn()));
    }

    @Test
    public void startupRunnableTriesAnotherServerOnlyWhileStillConnecting() throws Exception {
        storeFreshList(encrypt(B));
        launch();
        click();
        // Ten seconds with the state still NOPROCESS bring no switch: the attempt stays on C.
        idle(10000);
        assertEquals(2, Main2.vpnstatus);
        assertEquals(encrypt(C), lastVpn());

        click();
        click();
        assertEquals(encrypt(B), lastVpn());
        state("RECONNECTING");
        click();
        assertEquals(1, Main2.vpnstatus);
        // Still connecting after 10 s, a new server is tried: C replaces B and recallcount reads
        // 2.
        idle(10000);
        assertEquals(2, Main2.vpnstatus);
        assertEquals(encrypt(C), lastVpn());
        assertEquals(2, Main2.recallcount);

        state("RECONNECTING");
        // A second stall gets no further switch: after 15 s vpnstatus stays 1 and lastVPN stays C.
        idle(15000);
        assertEquals(1, Main2.vpnstatus);
        assertEquals(encrypt(C), lastVpn());
    }

    @Test
    public void stateScreenTimerTrafficAndOnStop() throws Exception {
        launch();
        // Main2 uses the shared ConnectionTimer instance, and the timer text is hidden until
        // connected.
        assertSame(ConnectionTimer.instance, Main2.timer);
        assertEquals(View.GONE, Main2.txt_timer.getVisibility());
        for (String s : new String[] {"WAIT", "AUTH", "RECONNECTING"}) {
            state(s);
            assertEquals(1, Main2.vpnstatus);
        }
        assertEquals(View.INVISIBLE, Main2.img_connect.getVisibility());
        assertNotNull(Main2.img_connect.getAnimation());

        state("CONNECTED");
        long start = Calendar.getInstance().getTimeInMillis() - 3725200;
        Main2.startTime = start;
        // A repeated CONNECTED keeps the start time, so the displayed duration is not reset.
        state("CONNECTED");
        assertEquals(start, Main2.startTime);
        assertEquals("Connected", Main2.txt_status.getText().toString());
        for (View v : new View[] {Main2.lgo, Main2.btn_on, Main2.txt_timer, Main2.cly_download, Main2.cly_upload}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        assertNull(Main2.img_connect.getAnimation());
        idle(1000);
        // The start lies 3725.2 s back, which is 1 h 2 min 5 s and a fraction, and one tick writes
        // 01:02:05.
        assertEquals("01:02:05", Main2.txt_timer.getText().toString());
        Main2.startTime = start - 24 * 3600000L;
        idle(1000);
        // Moving the start a full day earlier leaves the text unchanged, so whole days are dropped
        // from the display.
        assertEquals("01:02:05", Main2.txt_timer.getText().toString());

        h_2.updateByteCount(512, 1536);
        assertEquals("512 B", Main2.txt_download.getText().toString());
        h_2.updateByteCount(3145728, 2048);
        // The first count is download and the second upload. 3145728 / 1048576 = 3.0 MB and 2048 /
        // 1024 = 2.0 KB, so units step by 1024 with one decimal, while 512 stays in whole bytes.
        assertEquals("3.0 MB", Main2.txt_download.getText().toString());
        assertEquals("2.0 KB", Main2.txt_upload.getText().toString());

        state("NOPROCESS");
        assertEquals("", Main2.txt_status.getText().toString());
        // NOPROCESS empties the status text, zeroes the timer and hides the upload panel.
        assertEquals("00:00:00", Main2.txt_timer.getText().toString());
        assertEquals(View.GONE, Main2.cly_upload.getVisibility());

        state("CONNECTED");
        controller.pause().stop();
        Main2.txt_timer.setText("x");
        idle(3000);
        // While stopped, ticks no longer write the timer text; after restart and resume they do
        // again within a second.
        assertEquals("x", Main2.txt_timer.getText().toString());
        controller.restart().resume();
        idle(1000);
        assertFalse("x".equals(Main2.txt_timer.getText().toString()));

        controller.recreate();
        // Recreating leaves exactly one Main2 in h_2.b, so the destroyed activity is not kept
        // beside its replacement.
        assertEquals(1, h_2.b.stream().filter(l -> l instanceof Main2).count());
    }
}
