/*
 * Exercises HomeFragment's interstitial and native ad handling around connect and disconnect,
 * using the HomeScreenBase harness for the activity, preferences and looper. AdServer.fill decides
 * whether ad requests are filled. The helpers connect and disconnect through the main screen and
 * its dialog, asserting connectionState 2 after connecting and 3 right after the dialog's
 * Disconnect. The tests then check which ad containers hold children, which ad parts are hidden,
 * and when HomeFragment.interstitialAd is set or null.
 */
package com.valtavo.myvpn.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import adcore.AdServer;
import backend.BackendServer;
import com.valtavo.myvpn.G;
import com.valtavo.myvpn.MainActivity;
import de.blinkt.openvpn.core.a_2;
import de.blinkt.openvpn.core.h_2;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import vpn.hymo.antifilter.R;

/** Sets the ad unit ids before HomeFragment loads and reads them once. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdsTest extends HomeScreenBase {
    @Override
    void morePrefs(SharedPreferences.Editor edit) {
        edit.putString("adunitfullad", "unit1").putString("adunitbannerad", "unit2")
                .putString("adunitnativead", "unit3").putString("adunitnativeadmain", "unit4");
    }

    @Before
    public void setUp() {
        // These ad flags and AdServer.fill are static, so they are cleared before each test
        // instead of being carried over from an earlier one.
        HomeFragment.interstitialLoaded = HomeFragment.interstitialLoading = false;
        HomeFragment.dialogAdLoaded = HomeFragment.dialogAdLoading = AdServer.fill = false;
        HomeFragment.interstitialAd = null;
    }

    private ViewGroup find(int id) {
        return main.get().findViewById(id);
    }

    private void assertState(int state) {
        assertEquals(state, HomeFragment.connectionState);
    }

    private void connect() {
        find(R.id.lytconnectclick).performClick();
        idle();
        assertState(2);
    }

    private void disconnect() {
        find(R.id.lytmaindisconnet).performClick();
        // The dialog's Disconnect sets state 3 at once; idling afterwards lets the stop finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDisconnect).performClick();
        assertState(3);
        idle();
    }

    /** Every stop clears openapp. */
    private boolean stoppedByFallback() {
        // Sets openapp, advances 5 s of main-looper time, and returns true only if something
        // stopped the connection in that window and so cleared the flag.
        prefs.edit().putBoolean("openapp", true).commit();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return !prefs.getBoolean("openapp", true);
    }

    @Test
    public void interstitialAndNativeAdsOnConnectAndDisconnect() {
        HomeFragment f = launch(null);
        // The banner container gets one child even when no ad request is filled.
        assertEquals(1, find(R.id.adMobView).getChildCount());
        connect();
        // With fill off, connecting creates no interstitial and no native ad in the main
        // placeholder, and the disconnect dialog's loading image stays hidden.
        assertNull(HomeFragment.interstitialAd);
        assertEquals(0, find(R.id.fl_adplaceholder_main).getChildCount());
        assertEquals(View.GONE, f.disconnectDialog.findViewById(R.id.imgdialogloading).getVisibility());
        disconnect();
        assertState(0);
        connect();
        // No delayed stop fires within 5 s of a normal connect.
        assertFalse(stoppedByFallback());
        assertState(2);
        disconnect();
        assertState(0);

        AdServer.fill = true;
        connect();
        // A filled request marks the interstitial as loaded but leaves interstitialAd null while
        // showcomment is unset.
        assertTrue(HomeFragment.interstitialLoaded);
        assertNull(HomeFragment.interstitialAd);
        ViewGroup ad = (ViewGroup) find(R.id.fl_adplaceholder_main).getChildAt(0);
        // The native ad placed on the main screen has lytadpricestore gone and ad_body invisible.
        assertEquals(View.GONE, ad.findViewById(R.id.lytadpricestore).getVisibility());
        assertEquals(View.INVISIBLE, ad.findViewById(R.id.ad_body).getVisibility());
        Dialog d = f.disconnectDialog;
        disconnect();
        // The disconnect dialog is reused, now holding one native ad and with lytdialogforspace
        // hidden.
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.fl_adplaceholder)).getChildCount());
        assertEquals(View.GONE, d.findViewById(R.id.lytdialogforspace).getVisibility());
        assertState(0);
        assertFalse(stoppedByFallback());

        // Once showcomment is set, connecting keeps an interstitialAd, and disconnecting clears it
        // again.
        prefs.edit().putBoolean("showcomment", true).commit();
        connect();
        assertNotNull(HomeFragment.interstitialAd);
        disconnect();
        assertState(0);
        assertNull(HomeFragment.interstitialAd);
    }

    @Test
    public void launchActionsShowInterstitialWhileConnected() {
        launch(null);
        connect();
        AdServer.fill = true;
        // Relaunching with openFromNotifDisConnect while connected creates an interstitial and
        // opens the disconnect dialog with a native ad.
        launch("openFromNotifDisConnect");
        assertNotNull(HomeFragment.interstitialAd);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.fl_adplaceholder)).getChildCount());
        d.dismiss();
        launch("openFromNotif");
        assertNull(HomeFragment.interstitialAd);

        // Disconnecting while the activity is stopped starts an activity with the
        // openWhenDisconnected action, and the state stays at 3 until that launch is handled.
        main.pause().stop();
        disconnect();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.valtavo.myvpn.action.openWhenDisconnected", next.getAction());
        assertState(3);
        launch("openWhenDisconnected");
        // Handling that launch keeps the activity open and settles the state at 0.
        assertFalse(main.get().isFinishing());
        assertState(0);
        assertNull(HomeFragment.interstitialAd);

        // With forcestaypref false, openFromNotif creates neither an interstitial nor a native ad
        // on the main screen.
        prefs.edit().putBoolean("forcestaypref", false).commit();
        launch("openFromNotif");
        assertNull(HomeFragment.interstitialAd);
        assertEquals(0, find(R.id.fl_adplaceholder_main).getChildCount());
    }
}
