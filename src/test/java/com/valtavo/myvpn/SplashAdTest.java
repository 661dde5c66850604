/*
 * Robolectric tests of Splash2's interstitial ad flow, run against a local BackendServer and
 * AdServer, whose fill flag decides whether an ad request returns an ad. setUp points the config
 * and server-list address preferences at the backend and clears the static ad and connection
 * fields on Splash2 and HomeFragment, because statics outlive each activity and each test. Both
 * tests end by waiting for Splash2 to open MainActivity.
 */
package com.valtavo.myvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import adcore.AdServer;
import admob.AdRequestSpec;
import app.startup.SplashLoadCallback;
import backend.BackendServer;
import interstitial.AdLoader;

import com.valtavo.myvpn.ui.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        // The addresses are stored through BackendServer.encrypt, and adunitfullad gives Splash2
        // an ad unit to request.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("adunitfullad", "ca-app-pub-1/2")
                .putString("appconfaddress", BackendServer.encrypt(backend.url(BackendServer.PATH_APPCONF)))
                .putString("vpnconfaddress", BackendServer.encrypt(backend.url(BackendServer.PATH_SERVERS))).commit();
        AdServer.fill = false;
        Splash2.adRequested = Splash2.adShown = false;
        Splash2.adLoader = HomeFragment.interstitialAd = null;
        Splash2.retryCount = HomeFragment.connectionState = 0;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Polls up to 100 rounds, sleeping 50 ms so background fetches can finish and then draining
     * the looper, until Splash2 starts an activity; that must be MainActivity, and if none came
     * the null intent makes the test fail.
     */
    private static Intent next(Splash2 s) throws Exception {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(s).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void noFillClearsTheRequestAndBothFetchesOpenMain() throws Exception {
        ActivityController<Splash2> c = Robolectric.buildActivity(Splash2.class).create();
        assertTrue(Splash2.adRequested);
        assertEquals(0, Splash2.retryCount);
        c.start().resume().visible();
        assertFalse(Splash2.adRequested);
        assertNull(Splash2.adLoader);
        next(c.get());
    }

    /**
     * Sends a fresh load through SplashLoadCallback for G.currentActivity, then drains the looper
     * so the callback has run.
     */
    private static void load() {
        AdLoader.load(G.currentActivity, Splash2.adUnitId, new AdRequestSpec(new AdRequestSpec.Builder()), new SplashLoadCallback());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void filledAdShowsOnlyOnTheIdleMainScreen() throws Exception {
        AdServer.fill = true;
        Splash2 s = Robolectric.buildActivity(Splash2.class).setup().get();
        assertNotNull(Splash2.adLoader);
        assertTrue(Splash2.adShown);
        Robolectric.buildActivity(MainActivity.class, next(s)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Splash2.adLoader);

        HomeFragment.interstitialAd = new AdLoader();
        HomeFragment.interstitialLoaded = true;
        load();
        assertNotNull(Splash2.adLoader);
        HomeFragment.interstitialAd = null;
        load();
        assertNull(Splash2.adLoader);
        assertTrue(Splash2.adShown);
        HomeFragment.connectionState = 2;
        load();
        assertNull(Splash2.adLoader);
        assertFalse(Splash2.adShown);
    }
}
