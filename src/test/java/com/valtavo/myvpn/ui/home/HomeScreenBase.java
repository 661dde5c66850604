/*
 * Prepares each home-screen test: setUpHome stores an encrypted two-server list with fresh read
 * times, resets HomeFragment statics and grants VPN permission; launch starts MainActivity, drains
 * the main looper and records the shown fragment; tearDownHome hands every recorded fragment to
 * h_2. Settings a subclass adds in morePrefs go into the same single commit.
 */
package com.valtavo.myvpn.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import backend.BackendServer;
import com.valtavo.myvpn.G;
import com.valtavo.myvpn.MainActivity;
import de.blinkt.openvpn.core.a_2;
import de.blinkt.openvpn.core.h_2;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;

/** The home screen through MainActivity, with a stored two-server list and VPN permission granted. */
abstract class HomeScreenBase {
    /**
     * Filled by launch, so teardown reaches every fragment a test opened, however many launches it
     * made.
     */
    final List<HomeFragment> shown = new ArrayList<>();
    SharedPreferences prefs;
    ActivityController<MainActivity> main;

    /** Settings to store before HomeFragment is first touched (it reads its ad unit ids once). */
    void morePrefs(SharedPreferences.Editor edit) {
    }

    @Before
    public void setUpHome() throws Exception {
        prefs = PreferenceManager.getDefaultSharedPreferences(G.appContext);
        String list = "{\"b\":[{\"config\":\"remote 192.0.2.1\",\"rat\":1},{\"config\":\"remote 192.0.2.2\",\"rat\":1}]}";
        long now = System.currentTimeMillis();
        // serverListBody answers {"a": <encrypted list>}; only the encrypted text under "a" is
        // stored.
        SharedPreferences.Editor edit = prefs.edit().putString("vpnstring", new JSONObject(BackendServer.serverListBody(list)).getString("a"))
                .putLong("vpnconflastreadtime", now).putLong("appconflasttime", now);
        morePrefs(edit);
        edit.commit();
        h_2.updateState("NOPROCESS", "", 0, a_2.LEVEL_NOTCONNECTED, null);
        // Static fields outlive a single test within the loaded class, so both are set again at
        // each test's start.
        HomeFragment.registeredForVpnCallbacks = true;
        HomeFragment.slideInShown = false;
        // Null makes VpnService.prepare answer null, meaning no consent dialog is needed.
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDownHome() {
        for (HomeFragment f : shown) {
            h_2.r(f);
            h_2.s(f);
            h_2.b.remove(f);
        }
    }

    HomeFragment launch(String action) {
        Intent intent = new Intent(G.appContext, MainActivity.class);
        if (action != null) {
            intent.setAction("com.valtavo.myvpn.action." + action);
        }
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Runs what setup left on the main looper before G.currentFragment is read; the cast
        // throws if that fragment is not a HomeFragment.
        idle();
        shown.add((HomeFragment) G.currentFragment);
        return (HomeFragment) G.currentFragment;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
