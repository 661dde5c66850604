/*
 * Runs MainActivity against a local BackendServer to check how the home screen's connect button
 * gets a server list, chooses a config and follows engine states. Each test starts a fresh server,
 * points the stored app-config and server-list addresses at it, resets HomeFragment's static state
 * and reports NOPROCESS so nothing looks connected; close() tears all of this down. Engine states
 * are fed in through report(), a cached server list through store(), and background fetches are
 * awaited by polling the main looper. Assertions read HomeFragment's static views and fields, the
 * preferences, and the server's hit count for each path.
 */
package com.valtavo.myvpn.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.valtavo.myvpn.G;
import com.valtavo.myvpn.MainActivity;

import de.blinkt.openvpn.core.h_2;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import vpn.hymo.antifilter.R;

@RunWith(RobolectricTestRunner.class)
public class HomeConnectTest {
    private static final String SERVERS = BackendServer.PATH_SERVERS;
    private static final String APPCONF = BackendServer.PATH_APPCONF;
    private BackendServer backend;
    private SharedPreferences prefs;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HomeFragment fragment;

    @Before
    public void launch() throws Exception {
        backend = new BackendServer().start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Both addresses are passed through BackendServer.encrypt with a trailing comma, so the
        // app reaches this server for app config and server lists.
        prefs.edit().putString("appconfaddress", BackendServer.encrypt(backend.url(APPCONF) + ","))
                .putString("vpnconfaddress", BackendServer.encrypt(backend.url(SERVERS) + ",")).commit();
        // Reported before the activity starts so that the fragment sees no running engine.
        report("NOPROCESS");
        // These fields are static and outlive a test, so each one is reset before the activity is
        // built.
        HomeFragment.connectionState = 0;
        HomeFragment.lastConnectionState = 0;
        HomeFragment.canRetryServerFetch = true;
        HomeFragment.registeredForVpnCallbacks = true;
        HomeFragment.slideInShown = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The fragment is read from G.currentFragment after setup() has attached it.
        fragment = (HomeFragment) G.currentFragment;
        idle();
    }

    @After
    public void close() {
        HomeFragment.connectionState = 0;
        controller.pause().stop().destroy();
        backend.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 100 times with 50 ms sleeps (about 5 s), idling the main looper each time so
     * work finishing on other threads can post its result. It fails if the condition still does
     * not hold.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Every state is reported with an empty message, zero and LEVEL_START; only the state string
     * varies.
     */
    private static void report(String state) {
        h_2.updateState(state, "", 0, de.blinkt.openvpn.core.a_2.LEVEL_START, null);
    }

    private void click() {
        HomeFragment.connectButton.performClick();
        idle();
    }

    private static String cfg(int n) {
        return "client\nremote 192.0.2." + n + " 1194\n";
    }

    /**
     * Builds a plain server list: an object whose "b" array has one entry per rating, each with
     * config, username, password and rat. Calling list() with no arguments gives an empty array.
     */
    private static String list(int... rats) throws Exception {
        JSONArray servers = new JSONArray();
        for (int i = 0; i < rats.length; i++) {
            servers.put(new JSONObject().put("config", cfg(i)).put("username", "u" + i)
                    .put("password", "p" + i).put("rat", rats[i]));
        }
        return new JSONObject().put("b", servers).toString();
    }

    /**
     * Stores the "a" field of BackendServer.serverListBody(plainList) as vpnstring and backdates
     * the read time: store(9, ...) puts it 540000 ms in the past and store(11, ...) puts it 660000
     * ms in the past.
     */
    private void store(long ageMinutes, String plainList) throws Exception {
        String stored = new JSONObject(BackendServer.serverListBody(plainList)).getString("a");
        prefs.edit().putString("vpnstring", stored)
                .putLong("vpnconflastreadtime", System.currentTimeMillis() - ageMinutes * 60000).commit();
    }

    private String lastVpn() {
        return prefs.getString("lastVPN", "");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void connectAsksVpnPermissionThenFetchesListAndStartsEngine() throws Exception {
        click();
        // With no prepare result set, the click asks for VPN permission by starting an activity
        // for result.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(ask);
        // Refusing permission leaves the state at 0 and never requests the server list.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, HomeFragment.connectionState);
        assertEquals(0, backend.hits(SERVERS));

        click();
        ask = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        // Granting permission moves to state 1 before any idling; the list fetch then runs, and
        // the await waits for state 2.
        assertEquals(1, HomeFragment.connectionState);
        assertEquals("Connecting", text(HomeFragment.statusText));
        await(() -> HomeFragment.connectionState == 2);
        assertEquals(1, backend.hits(SERVERS));
        // The fetched list is cached with a fresh read time, and the chosen config is kept
        // encrypted in lastVPN.
        assertTrue(G.getVpnString().length() > 5);
        assertTrue(G.getVpnConfLastReadTime() > System.currentTimeMillis() - 60000);
        assertTrue(G.decryptString(lastVpn()).contains("\nremote "));
        assertEquals("Connected", text(HomeFragment.statusText));
        assertEquals(1, HomeFragment.connectAttempts);
    }

    @Test
    public void storedListIsDrawnByRatingAvoidingLastConfig() throws Exception {
        // A null prepare result means permission is already held, so clicks connect without the
        // permission activity.
        ShadowVpnService.setPrepareResult(null);
        // A 9-minute-old list is used without fetching. With ratings 2, 0 and 1 and cfg(0) as the
        // last config, cfg(0) is avoided and the rating-0 cfg(1) is not picked, so cfg(2) is
        // chosen.
        store(9, list(2, 0, 1));
        prefs.edit().putString("lastVPN", BackendServer.encrypt(cfg(0))).commit();
        click();
        assertEquals("Connecting...", ShadowToast.getTextOfLatestToast());
        assertEquals(BackendServer.encrypt(cfg(2)), lastVpn());
        assertEquals(2, HomeFragment.connectionState);
        assertEquals(0, backend.hits(SERVERS));

        report("NOPROCESS");
        // When cfg(0) is the only entry rated above 0, it is chosen even though it was the last
        // config.
        store(9, list(2, 0));
        prefs.edit().putString("lastVPN", BackendServer.encrypt(cfg(0))).commit();
        click();
        assertEquals(BackendServer.encrypt(cfg(0)), lastVpn());
        assertEquals(2, HomeFragment.connectionState);

        report("NOPROCESS");
        // An empty stored list leaves the state at 0 and lastVPN unchanged.
        store(9, list());
        click();
        assertEquals(0, HomeFragment.connectionState);
        assertEquals(BackendServer.encrypt(cfg(0)), lastVpn());

        // With no stored list, the click fetches one from the server before connecting.
        prefs.edit().remove("vpnstring").commit();
        click();
        await(() -> HomeFragment.connectionState == 2);
        assertEquals(1, backend.hits(SERVERS));

        report("NOPROCESS");
        // An 11-minute-old list is treated as stale: the click shows state 1 at once and fetches
        // again before connecting.
        store(11, list(1));
        HomeFragment.connectButton.performClick();
        assertEquals(1, HomeFragment.connectionState);
        await(() -> backend.hits(SERVERS) == 2 && HomeFragment.connectionState == 2);
    }

    @Test
    public void noNetworkStartsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        click();
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        // The network is removed after the permission prompt but before it is granted, so the
        // granted result starts nothing.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(0, HomeFragment.connectionState);

        ShadowVpnService.setPrepareResult(null);
        // With permission held and no network, the click only shows a toast; the sleep and idle
        // give any background fetch time to show up in the hit count.
        click();
        assertEquals("No Internet Access", ShadowToast.getTextOfLatestToast());
        assertEquals(0, HomeFragment.connectionState);
        Thread.sleep(300);
        idle();
        assertEquals(0, backend.hits(SERVERS));
        assertEquals("", lastVpn());
    }

    @Test
    public void failedFetchRetriesOnceThenUsesStoredList() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        store(11, list(1, 1));
        // Status 500 makes the fetch fail. It is retried once (2 hits), and then the stale stored
        // list is used to connect.
        backend.override(SERVERS, 500, "");
        click();
        await(() -> HomeFragment.connectionState == 2);
        assertEquals(2, backend.hits(SERVERS));

        report("NOPROCESS");
        // A 200 body without the list and, next, a 204 each cost only one hit, because the retry
        // is not available again until canRetryServerFetch is set.
        backend.override(SERVERS, 200, "{\"x\":1}");
        click();
        await(() -> HomeFragment.connectionState == 2);
        assertEquals(3, backend.hits(SERVERS));

        report("NOPROCESS");
        backend.override(SERVERS, 204, "");
        click();
        await(() -> HomeFragment.connectionState == 2);
        assertEquals(4, backend.hits(SERVERS));

        report("NOPROCESS");
        HomeFragment.canRetryServerFetch = true;
        backend.override(SERVERS, 200, "{\"x\":1}");
        // Called directly with false and with the retry re-armed, fetchServerList requests the bad
        // body twice, and a second later no connection has been started.
        fragment.fetchServerList(false);
        await(() -> backend.hits(SERVERS) == 6);
        idleFor(1000);
        assertEquals(0, HomeFragment.connectionState);
    }

    @Test
    public void engineStatesDriveTheScreen() throws Exception {
        // WAIT alone, with no click, moves the screen to state 1 with the connecting icon animated
        // but invisible.
        report("WAIT");
        assertEquals(1, HomeFragment.connectionState);
        assertEquals("Connecting", text(HomeFragment.statusText));
        assertEquals(View.INVISIBLE, HomeFragment.connectingIcon.getVisibility());
        assertNotNull(HomeFragment.connectingIcon.getAnimation());
        assertEquals(View.GONE, HomeFragment.timeText.getVisibility());
        assertEquals(View.GONE, HomeFragment.connectingLayout.getVisibility());
        prefs.edit().putBoolean("disconnectonexitpref", true).commit();
        // Once disconnectonexitpref is set, AUTH makes connectingLayout visible.
        report("AUTH");
        assertEquals(View.VISIBLE, HomeFragment.connectingLayout.getVisibility());

        report("CONNECTED");
        assertEquals(2, HomeFragment.connectionState);
        assertEquals("Connected", text(HomeFragment.statusText));
        assertEquals(View.GONE, HomeFragment.connectingLayout.getVisibility());
        assertNull(HomeFragment.connectingIcon.getAnimation());
        for (View v : new View[]{HomeFragment.uploadIcon, HomeFragment.downloadIcon, HomeFragment.timeText,
                HomeFragment.uploadPanel, HomeFragment.downloadPanel}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        // The status panel appears only after a delay: it is invisible on CONNECTED and visible
        // 1.1 s later.
        assertEquals(View.INVISIBLE, HomeFragment.statusPanel.getVisibility());
        idleFor(1100);
        assertEquals(View.VISIBLE, HomeFragment.statusPanel.getVisibility());
        report("RECONNECTING");
        // RECONNECTING keeps the connected state.
        assertEquals(2, HomeFragment.connectionState);

        // NOPROCESS clears the status and resets the timer text; the status panel goes from
        // invisible to gone after 1.1 s.
        report("NOPROCESS");
        assertEquals(0, HomeFragment.connectionState);
        assertEquals("", text(HomeFragment.statusText));
        assertEquals("00:00:00", text(HomeFragment.timeText));
        assertEquals(View.GONE, HomeFragment.uploadPanel.getVisibility());
        assertEquals(View.INVISIBLE, HomeFragment.statusPanel.getVisibility());
        idleFor(1100);
        assertEquals(View.GONE, HomeFragment.statusPanel.getVisibility());

        report("CONNECTED");
        // Clicking while connected opens the disconnect dialog; its Disconnect holds state 3 until
        // EXITING brings it to 0.
        click();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDisconnect).performClick();
        assertEquals(3, HomeFragment.connectionState);
        assertEquals("Disconnecting", text(HomeFragment.statusText));
        assertEquals(View.VISIBLE, HomeFragment.downloadIcon.getVisibility());
        report("EXITING");
        assertEquals(0, HomeFragment.connectionState);
    }

    @Test
    public void connectedShowsTimeAndTrafficAndRefreshesAppConfig() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        store(9, list(1));
        click();
        assertEquals(2, HomeFragment.connectionState);
        // Connecting triggers one app-config request, which is awaited through appconflasttime.
        await(() -> prefs.getLong("appconflasttime", 0) > 0);
        assertEquals(1, backend.hits(APPCONF));
        assertEquals(7, prefs.getInt("commectcount", 0));
        idleFor(2000);
        // connectStartMillis drives the timer: setting it 3725000 ms back is 1 h 2 min 5 s, shown
        // as 01:02:05 plus any seconds already elapsed.
        assertTrue(text(HomeFragment.timeText).matches("00:00:0\\d"));
        HomeFragment.connectStartMillis = System.currentTimeMillis() - 3725000;
        idleFor(1000);
        assertTrue(text(HomeFragment.timeText).matches("01:02:0[5-9]"));
        // Setting it 25 h 3 s back shows 01:00:03, so the hours wrap at 24.
        HomeFragment.connectStartMillis = System.currentTimeMillis() - 25 * 3600000L - 3000;
        idleFor(1000);
        assertTrue(text(HomeFragment.timeText).matches("01:00:0[3-9]"));

        // The first count goes to downloadText and the second to uploadText: 1536 bytes read as
        // 1.5 KB and 5 << 20 as 5.0 MB.
        h_2.updateByteCount(1536, 5L << 20);
        assertEquals("1.5 KB", text(HomeFragment.downloadText));
        assertEquals("5.0 MB", text(HomeFragment.uploadText));
        h_2.updateByteCount(40, 2048);
        assertEquals("40 B", text(HomeFragment.downloadText));
        assertEquals(1536, fragment.pendingDownloadBytes);
        assertEquals(2048, fragment.pendingUploadBytes);

        // After NOPROCESS the timer shows 00:00:00, and reconnecting soon after does not request
        // app config again.
        report("NOPROCESS");
        idleFor(3000);
        assertEquals("00:00:00", text(HomeFragment.timeText));
        report("CONNECTED");
        Thread.sleep(300);
        idle();
        assertEquals(1, backend.hits(APPCONF));
    }

    @Test
    public void firstTwoAttemptsScheduleRefreshers() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        store(9, list(1, 1));
        // The first attempt from a two-entry list counts as attempt 1. If the engine still reports
        // WAIT, a second attempt 10 s later switches to the other config and connects.
        click();
        String first = lastVpn();
        assertEquals(1, HomeFragment.connectAttempts);
        report("WAIT");
        idleFor(10000);
        assertEquals(2, HomeFragment.connectAttempts);
        assertNotEquals(first, lastVpn());
        assertEquals(2, HomeFragment.connectionState);

        report("NOPROCESS");
        idleFor(1100);
        assertEquals(View.GONE, HomeFragment.statusPanel.getVisibility());
        // After the panel is gone, a WAIT lasting 5 s shows the slide-in and brings the status
        // panel back.
        report("WAIT");
        idleFor(5000);
        assertTrue(HomeFragment.slideInShown);
        assertEquals(View.VISIBLE, HomeFragment.statusPanel.getVisibility());
    }
}
