/*
 * Launches the app cold against a local BackendServer and follows the handoff. The launcher intent
 * must name Splash2, Splash2 must start MainActivity, and MainActivity must show HomeFragment with
 * its connect button on screen.
 */
package com.valtavo.myvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import backend.BackendServer;

import com.valtavo.myvpn.ui.home.HomeFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vpn.hymo.antifilter.R;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    private BackendServer backend;

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherIntentReachesMainActivityWithConnectButton() throws Exception {
        backend = new BackendServer().start();
        Context app = RuntimeEnvironment.getApplication();
        // Both addresses are stored encrypted, pointing the app's config and server-list fetches
        // at the local backend.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("appconfaddress", BackendServer.encrypt(backend.url(BackendServer.PATH_APPCONF)))
                .putString("vpnconfaddress", BackendServer.encrypt(backend.url(BackendServer.PATH_SERVERS)))
                .commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash2.class.getName(), launch.getComponent().getClassName());

        Activity splash = Robolectric.buildActivity(Splash2.class, launch).setup().get();
        Intent next = null;
        // Polls up to 50 times. Each sleep gives background work 50 ms of real time, and each idle
        // runs 50 ms of main-looper time, so at most 2.5 s of looper time passes, which is below
        // the 3 s fallback.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("splash opened no screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Both steps reported before the 3 s fallback: the server list is stored.
        assertTrue(G.getVpnString().length() > 5);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The nav host's child manager reports the destination currently shown as its primary
        // navigation fragment.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_content_main)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lytconnectclick).getVisibility());
        // isShown also requires every ancestor to be visible, which the view's own visibility does
        // not check.
        assertTrue(main.findViewById(R.id.lytconnectclick).isShown());
    }
}
