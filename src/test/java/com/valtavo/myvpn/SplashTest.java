/*
 * Robolectric tests of app startup and Splash2: the fade-in, fetching the app config and server
 * list from a local BackendServer, what gets stored in preferences and G, the retry rules, and the
 * new-app panel that can hold the splash. point registers responses under fresh paths and writes
 * encrypted address lists, and launch then builds a resumed Splash2. Fetches run off the main
 * thread, so await and opensMain poll with short sleeps between looper drains. Preferences persist
 * across the several launches in one test, so each step builds on the ones before it.
 */
package com.valtavo.myvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import backend.BackendServer;

import com.google.firebase.messaging.FirebaseMessaging;
import com.valtavo.myvpn.ui.home.HomeFragment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private BackendServer backend;
    /**
     * Paths used by the latest point call; await reads them to count backend hits.
     */
    private String conf;
    private String list;
    /**
     * Numbers the override paths /cN and /sN so hits from earlier launches in the same test are
     * not counted again.
     */
    private int n;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        HomeFragment.connectionState = 0;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Splash2 launch(int confStatus, String confBody, int listStatus, String listBody) {
        point(confStatus, confBody, listStatus, listBody);
        return Robolectric.buildActivity(Splash2.class).setup().get();
    }

    private void point(int confStatus, String confBody, int listStatus, String listBody) {
        // A null body keeps the backend's default path. The list path reuses the same n, which
        // moves only when a conf body is given.
        conf = confBody == null ? BackendServer.PATH_APPCONF : "/c" + ++n;
        list = listBody == null ? BackendServer.PATH_SERVERS : "/s" + n;
        if (confBody != null) backend.override(conf, confStatus, confBody);
        if (listBody != null) backend.override(list, listStatus, listBody);
        // The config address list holds the conf URL and a quoted copy with ?b, each followed by a
        // comma; pickRandomUrl later chooses between the two.
        prefs.edit().putString("appconfaddress", BackendServer.encrypt(backend.url(conf) + ",\"" + backend.url(conf) + "?b\","))
                .putString("vpnconfaddress", BackendServer.encrypt(backend.url(list) + ",")).commit();
        // Runs out delayed work left by an earlier launch, then zeroes retryCount and empties the
        // started-activity queue, so the next launch starts clean.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Splash2.retryCount = 0;
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    /**
     * Waits until the path has at least the expected hits, idles ten more rounds so late retries
     * would show, then requires exactly that count.
     */
    private void await(String path, int hits) throws Exception {
        for (int i = 0; i < 100 && backend.hits(path) < hits; i++) idle();
        for (int i = 0; i < 10; i++) idle();
        assertEquals(path, hits, backend.hits(path));
    }

    private static void idle() throws Exception {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void opensMain(Splash2 s) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            idle();
            next = shadowOf(s).getNextStartedActivity();
        }
        assertNotNull("no screen opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    private String newApp(boolean force, String img) {
        // Single quotes are swapped for double quotes at the end, so the literal stays readable
        // and the JSON stays valid.
        return ("{'newapp':{'title':'Gram','text':'Chat fast','buttonopen':'Get','buttonclose':'Later','force':" + force
                + ",'checkpackagename':'com.example.gram','intentpackagename':'vpn.hymo.antifilter',"
                + "'uri':'market://details?id=com.example.gram','imgurl':'" + backend.url(img) + "'}}").replace('\'', '"');
    }

    @Test
    public void appCreateKeepsContextAndSubscribesAllUser() {
        FirebaseMessaging.getInstance().topics.clear();
        G.appContext = null;
        app.onCreate();
        assertSame(app, G.appContext);
        assertEquals("[alluser]", FirebaseMessaging.getInstance().topics.toString());
    }

    @Test
    public void splashStoresConfigAndServerListThenOpensMain() throws Exception {
        // Trace of the expected values: the update block gives version 9, count 2, force true and
        // an empty text; newapptitle is Gram and the open button falls back to Open; the panel
        // stays hidden because checkpackagename names this app. The stoptime "soon" leaves the
        // preset 7, commentcount lands in commectcount, and the default list has 3 servers in b.
        prefs.edit().putLong("vpnautostoptime", 7).commit();
        String vaddr = BackendServer.encrypt(backend.url(BackendServer.PATH_SERVERS) + "?v2");
        point(200, ("{'update':{'title':'v9','force':true,'versioncode':9,'updatecount':2},"
                + "'newapp':{'title':'Gram','checkpackagename':'vpn.hymo.antifilter'},'showfirstad':true,"
                + "'adun_full':'full-1','adun_ban':'ban-1','adun_nat':'nat-1','adun_nat_main':'natm-1','vaddress':'" + vaddr
                + "','stoptime':'soon','stopnotifsound':true,'commentcount':4,'forcestay':false}").replace('\'', '"'), 200, null);
        ActivityController<Splash2> c = Robolectric.buildActivity(Splash2.class).create();
        Splash2 s = c.get();
        View[] fades = {s.logoImage, s.hymoTitle, s.vpnTitle, s.splashSubtitle};
        for (View v : fades) assertEquals(View.INVISIBLE, v.getVisibility());
        long t0 = SystemClock.uptimeMillis();
        c.start().resume().visible();
        for (View v : fades) assertEquals(View.VISIBLE, v.getVisibility());
        // The fades finish between create and visible, and that takes at least 1400 ms of looper
        // time.
        assertTrue(SystemClock.uptimeMillis() - t0 >= 1400);

        opensMain(s);
        await(conf, 1);
        await(list, 1);
        assertEquals("9 2 true  Gram Open", prefs.getInt("updateversion", 0) + " " + prefs.getInt("updatecounted", 0) + " "
                + prefs.getBoolean("updateforce", false) + " " + prefs.getString("updatetext", "-") + " "
                + prefs.getString("newapptitle", "") + " " + prefs.getString("newappbuttonopen", ""));
        assertEquals(View.GONE, Splash2.newAppPanel.getVisibility());
        assertEquals("true full-1 ban-1 nat-1 natm-1", G.shouldShowFirstAd() + " " + prefs.getString("adunitfullad", "") + " "
                + prefs.getString("adunitbannerad", "") + " " + prefs.getString("adunitnativead", "") + " "
                + prefs.getString("adunitnativeadmain", ""));
        assertEquals(vaddr, G.getVpnConfAddress());
        assertEquals("7 true 4 false", prefs.getLong("vpnautostoptime", 0) + " " + prefs.getBoolean("stopnotifsound", false)
                + " " + prefs.getInt("commectcount", 0) + " " + G.isForceStay());
        assertTrue(prefs.getLong("appconflasttime", 0) > 0);
        assertEquals(3, new JSONObject(G.decryptString(G.getVpnString())).getJSONArray("b").length());
        assertTrue(G.getVpnConfLastReadTime() > 0);

        // With the first URL marked as previous, pickRandomUrl returns the ?b URL on all 20 tries.
        s.previousUrl = backend.url(conf);
        for (int i = 0; i < 20; i++) assertEquals(backend.url(conf) + "?b", s.pickRandomUrl());

        // While connected, a new splash opens MainActivity and finishes at once, fetching no
        // config, so the conf hit count stays 1.
        HomeFragment.connectionState = 2;
        prefs.edit().putString("newapppackagename", "com.example.gram").commit();
        Splash2 again = Robolectric.buildActivity(Splash2.class).create().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        await(conf, 1);
    }

    @Test
    public void failedFetchesRetryAsTheCodeSays() throws Exception {
        // A config without known keys plus an empty list opens nothing and leaves appconflasttime
        // at 0; MainActivity opens only after three more seconds.
        Splash2 s = launch(200, "{\"x\":1}", 200, "{}");
        await(conf, 1);
        await(list, 1);
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals(0, prefs.getLong("appconflasttime", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        opensMain(s);

        // A 500, an HTML body and an empty b array each get exactly one retry and still open
        // MainActivity, leaving the stored server string empty.
        for (String bad : new String[] {"", "<html>oops</html>", "{\"b\":[]}"}) {
            opensMain(launch(200, "{}", bad.isEmpty() ? 500 : 200, bad));
            await(list, 2);
        }
        assertEquals("", G.getVpnString());
        // A 202 carrying a one-server list also ends after two hits and stores that one server.
        opensMain(launch(200, "{}", 202, BackendServer.serverListBody("{\"b\":[{\"config\":\"remote x\"}]}")));
        await(list, 2);
        assertEquals(1, new JSONObject(G.decryptString(G.getVpnString())).getJSONArray("b").length());

        // A failed or non-JSON config is fetched once, without a retry, and MainActivity still
        // opens.
        opensMain(launch(500, "", 200, "{}"));
        await(conf, 1);
        opensMain(launch(200, "not json", 200, "{}"));
        await(conf, 1);
    }

    @Test
    public void newAppPanelHoldsSplashUntilDismissed() throws Exception {
        // at holds offset and value pairs written into a zeroed 58-byte buffer; ISO-8859-1 maps
        // each byte to one char, so /img serves exactly those bytes.
        byte[] bmp = new byte[58];
        int[] at = {0, 'B', 1, 'M', 2, 58, 10, 54, 14, 40, 18, 1, 22, 1, 26, 1, 28, 24, 34, 4, 56, 127};
        for (int i = 0; i < at.length; i += 2) bmp[at[i]] = (byte) at[i + 1];
        backend.override("/img", 200, new String(bmp, StandardCharsets.ISO_8859_1));
        opensMain(launch(200, newApp(true, "/none"), 200, null));
        await(conf, 1);

        // The first launch with this config only opened MainActivity; on the second, after both
        // launches hit /none, the panel shows with the configured texts and keeps its loading
        // view, because the image never loaded.
        Splash2 s = launch(200, newApp(true, "/none"), 200, null);
        await(conf, 1);
        await("/none", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.VISIBLE, Splash2.newAppPanel.getVisibility());
        assertEquals("Gram Chat fast Get Later", s.newAppTitle.getText() + " " + s.newAppDesc.getText() + " "
                + s.newAppOpenButton.getText() + " " + s.newAppCloseButton.getText());
        assertEquals(View.GONE, s.newAppImage.getVisibility());
        assertEquals(View.VISIBLE, s.newAppLoading.getVisibility());
        // With force on, close, the panel and its container ignore taps. Open starts the
        // configured VIEW intent with NEW_TASK as its only flag, and back finishes without opening
        // MainActivity.
        s.newAppCloseButton.performClick();
        Splash2.newAppPanel.performClick();
        s.newAppContainer.performClick();
        assertEquals(View.VISIBLE, Splash2.newAppPanel.getVisibility());
        assertNull(shadowOf(s).getNextStartedActivity());
        s.newAppOpenButton.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.VIEW market://details?id=com.example.gram vpn.hymo.antifilter",
                open.getAction() + " " + open.getData() + " " + open.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());
        s.onBackPressed();
        assertTrue(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());

        // Without force, the image from /img is shown with width 1, and close hides the panel and
        // lets MainActivity open; a tap on the panel or a back press does the same.
        s = launch(200, newApp(false, "/img"), 200, null);
        for (int i = 0; i < 100 && s.newAppImage.getVisibility() != View.VISIBLE; i++) idle();
        assertEquals(1, ((BitmapDrawable) s.newAppImage.getDrawable()).getBitmap().getWidth());
        s.newAppCloseButton.performClick();
        assertEquals(View.GONE, Splash2.newAppPanel.getVisibility());
        opensMain(s);

        s = launch(200, newApp(false, "/img"), 200, null);
        Splash2.newAppPanel.performClick();
        opensMain(s);
        s = launch(200, newApp(false, "/img"), 200, null);
        s.onBackPressed();
        assertEquals(View.GONE, Splash2.newAppPanel.getVisibility());
        opensMain(s);

        // Removing newapp_json leaves this launch with no panel to show, and back then finishes
        // the splash so MainActivity never opens, even after the fetches and three seconds.
        prefs.edit().remove("newapp_json").commit();
        s = launch(200, "{}", 200, "{}");
        s.onBackPressed();
        await(list, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(s).getNextStartedActivity());
    }
}
