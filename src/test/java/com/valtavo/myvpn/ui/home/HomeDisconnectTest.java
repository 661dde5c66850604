/*
 * Checks how HomeFragment stops or keeps a VPN session: the disconnect dialog, taps while
 * connecting, traffic totals saved on stop, launch actions from notifications, and what survives
 * pausing and destroying the activity. It uses the HomeScreenBase harness and reports engine
 * states through h_2.updateState with an explicit level. Alongside connectionState, it reads the
 * openapp preference.
 */
package com.valtavo.myvpn.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import adcore.NativeMediaContent;
import backend.BackendServer;
import com.valtavo.myvpn.G;
import com.valtavo.myvpn.MainActivity;
import de.blinkt.openvpn.core.a_2;
import de.blinkt.openvpn.core.h_2;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import nativeads.NativeAdItem;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import timer.ConnectionTimer;
import vpn.hymo.antifilter.R;

@RunWith(RobolectricTestRunner.class)
public class HomeDisconnectTest extends HomeScreenBase {
    @Before
    public void setUp() {
        // ConnectionTimer.instance is static, so it is cleared before each test.
        ConnectionTimer.instance = null;
    }

    private void click(int id) {
        main.get().findViewById(id).performClick();
    }

    private void report(String state, a_2 level) {
        h_2.updateState(state, "", 0, level, null);
    }

    private void waitReport() {
        report("WAIT", a_2.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
    }

    private void assertState(int state) {
        assertEquals(state, HomeFragment.connectionState);
    }

    private void connect() {
        click(R.id.lytconnectclick);
        idle();
        assertState(2);
    }

    private Dialog dialogButton(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        return d;
    }

    private boolean openapp() {
        return prefs.getBoolean("openapp", false);
    }

    private void offline() {
        ShadowConnectivityManager cm = shadowOf(
                (ConnectivityManager) G.appContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(null);
        // Clears both the active network and the mobile network info, so connectivity checks find
        // no network.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    @Test
    public void disconnectDialogStopsVpnOnlyOnDisconnect() {
        launch(null);
        click(R.id.lytmaindisconnet);
        // Before connecting, the disconnect panel opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        connect();
        click(R.id.lytmaindisconnet);
        // Cancel closes the dialog and keeps both the session and openapp.
        Dialog d = dialogButton(R.id.btndialogcancel2);
        idle();
        assertFalse(d.isShowing());
        assertState(2);
        assertTrue(openapp());

        // Tapping the connect button while connected also opens the disconnect dialog.
        click(R.id.lytconnectclick);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Disconnect sets state 3 at once. After idling, the state is 0, h_2.n is
        // LEVEL_NOTCONNECTED and openapp is cleared.
        d = dialogButton(R.id.btnDisconnect);
        assertState(3);
        assertFalse(d.isShowing());
        idle();
        assertState(0);
        assertEquals(a_2.LEVEL_NOTCONNECTED, h_2.n);
        assertFalse(openapp());

        connect();
        offline();
        // Offline, Disconnect skips state 3: the state stays 2 until idle and then drops to 0.
        click(R.id.lytmaindisconnet);
        d = dialogButton(R.id.btnDisconnect);
        assertState(2);
        idle();
        assertState(0);

        prefs.edit().putBoolean("openapp", true).commit();
        // Reusing the dialog when nothing is connected closes it but leaves openapp set.
        d.show();
        dialogButton(R.id.btnDisconnect);
        assertFalse(d.isShowing());
        assertTrue(openapp());
    }

    @Test
    public void tapWhileConnectingStopsAttempt() {
        launch(null);
        waitReport();
        // A tap during WAIT shows state 1 with openapp set; the disconnect panel then stops the
        // attempt and clears openapp.
        click(R.id.lytconnectclick);
        idle();
        assertState(1);
        assertTrue(openapp());
        click(R.id.lytmaindisconnet);
        idle();
        assertState(0);
        assertFalse(openapp());

        connect();
        // After an AUTH failure, a tap stops the session at state 0 but leaves openapp as it was
        // set.
        report("AUTH", a_2.LEVEL_AUTH_FAILED);
        prefs.edit().putBoolean("openapp", true).commit();
        click(R.id.lytconnectclick);
        assertState(0);
        assertTrue(openapp());

        connect();
        waitReport();
        // A tap during WAIT cancels to state 0 and clears openapp.
        click(R.id.lytconnectclick);
        assertState(0);
        assertFalse(openapp());

        waitReport();
        // Offline, the tap leaves state 1 until idle, then 0.
        offline();
        click(R.id.lytconnectclick);
        assertState(1);
        idle();
        assertState(0);
    }

    @Test
    public void saveTrafficUsageAddsPendingCountsOnce() {
        // The totals start at upload 20000 and download 1000. Counts of 3000 and 5000 raise them
        // to download 4000 and upload 25000, so the first count goes to download and the second to
        // upload; the later, smaller pair of 80 and 90 adds nothing.
        prefs.edit().putLong("alltimeuploadusage", 20000).putLong("alltimedownloadusage", 1000).commit();
        HomeFragment f = launch(null);
        connect();
        h_2.updateByteCount(3000, 5000);
        h_2.updateByteCount(80, 90);
        click(R.id.lytmaindisconnet);
        dialogButton(R.id.btnDisconnect);
        idle();
        assertEquals(25000, prefs.getLong("alltimeuploadusage", 0));
        assertEquals(4000, prefs.getLong("alltimedownloadusage", 0));

        connect();
        // On a new session saveTrafficUsage returns true, and after idling the state is 0 with the
        // totals unchanged, so the counts are added only once.
        assertTrue(f.saveTrafficUsage());
        idle();
        assertState(0);
        assertEquals(25000, prefs.getLong("alltimeuploadusage", 0));
        assertEquals(4000, prefs.getLong("alltimedownloadusage", 0));
    }

    @Test
    public void launchActionsFromNotifications() {
        launch(null);
        connect();
        waitReport();
        main.pause().stop().destroy();
        // Relaunching with openFromNotifDisConnect during WAIT shows the disconnect dialog.
        launch("openFromNotifDisConnect");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.dismiss();
        report("CONNECTED", a_2.LEVEL_CONNECTED);
        main.pause().stop();
        // While connected, openWhenDisconnected keeps the activity open.
        launch("openWhenDisconnected");
        assertFalse(main.get().isFinishing());

        // openNotifDiconnectServer clears openapp at once, and the state reaches 0 within 600 ms.
        launch("openNotifDiconnectServer");
        assertFalse(openapp());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertState(0);
        launch("openFromNotifDisConnect");
        waitReport();
        launch("openFromNotifDisConnect");
        // A second openFromNotifDisConnect reuses the same dialog instance.
        assertSame(d, ShadowDialog.getLatestDialog());

        main.pause().stop();
        launch("openWhenDisconnected");
        // When not connected, openWhenDisconnected finishes the activity, and the connect view is
        // never found.
        assertTrue(main.get().isFinishing());
        assertNull(main.get().findViewById(R.id.lytconnectclick));
    }

    @Test
    public void lifecycleKeepsCallbacksTimerAndAdsByState() {
        final int[] destroyed = {0};
        // One stub serves as both native ads and counts destroy() calls; it returns no rating and
        // no media.
        HomeFragment.mainNativeAd = HomeFragment.dialogNativeAd = new NativeAdItem() {
            public void destroy() {
                destroyed[0]++;
            }

            public Double getStarRating() {
                return null;
            }

            public NativeMediaContent getMediaContent() {
                return null;
            }
        };
        launch(null);
        click(R.id.imgmainmenuicon);
        DrawerLayout drawer = main.get().findViewById(R.id.drawer_layout);
        // DrawerLayout settles by scrolling, so the loop advances looper time and calls
        // computeScroll() for up to 50 steps of 20 ms until the drawer is open.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The connection timer is a CountDownTimer whose shadow reports start and cancel; it
        // starts only on connect.
        ShadowCountDownTimer timer = Shadow.extract(HomeFragment.connectionTimer);
        assertFalse(timer.hasStarted());
        connect();
        assertTrue(timer.hasStarted());
        main.pause().stop();
        // As the fields stand, stopping leaves isResumed true, and restarting sets it to false.
        assertTrue(HomeFragment.isResumed);
        assertFalse(HomeFragment.wasNotConnectedOnResume);
        main.restart().resume();
        assertFalse(HomeFragment.isResumed);
        main.pause().stop().destroy();
        // Destroying while connected cancels the timer and drops mainViews but keeps the native
        // ads, and a later NOPROCESS does not change the state.
        assertTrue(timer.isCancelled());
        assertNull(HomeFragment.mainViews);
        assertEquals(0, destroyed[0]);
        report("NOPROCESS", a_2.LEVEL_NOTCONNECTED);
        assertState(2);

        launch(null);
        waitReport();
        main.pause().stop().destroy();
        // Destroying during WAIT brings the stub's destroy count to 3 and keeps openapp; a later
        // NOPROCESS sets the state to 0.
        assertEquals(3, destroyed[0]);
        assertTrue(openapp());
        report("NOPROCESS", a_2.LEVEL_NOTCONNECTED);
        assertState(0);

        // With disconnectonexitpref set, destroying during WAIT clears openapp while the VPN
        // callbacks stay registered.
        prefs.edit().putBoolean("disconnectonexitpref", true).commit();
        launch(null);
        waitReport();
        main.pause().stop().destroy();
        assertFalse(openapp());
        assertTrue(HomeFragment.registeredForVpnCallbacks);
    }
}
