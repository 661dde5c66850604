/*
 * Robolectric tests drive MainActivity through its drawer menu, back button, rate and share links
 * and its startup update prompt, checking started intents, dialogs and counters kept in the
 * default SharedPreferences. The helpers chain steps: launch builds a resumed activity and drains
 * the main looper, tap opens the drawer and fires one menu item, and back presses back and
 * relaunches when the activity finished. The main field is replaced on each relaunch. State
 * carries across steps through preferences and statics such as HomeFragment.connectionState and
 * MainActivity.leaveAppDialog, so later asserts depend on every earlier step in the same test.
 */
package com.valtavo.myvpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.google.android.material.navigation.NavigationView;
import com.valtavo.myvpn.ui.home.HomeFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import vpn.hymo.antifilter.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String WEB = "https://play.google.com/store/apps/details?id=vpn.hymo.antifilter";
    private static final String MARKET = "market://details?id=vpn.hymo.antifilter";
    private Application app;
    private SharedPreferences prefs;
    private MainActivity main;

    @Before
    public void reset() {
        // Only connectionState is reset by hand; each test writes the preference keys it needs, on
        // the fresh application Robolectric gives every test.
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        HomeFragment.connectionState = 0;
    }

    /**
     * Advances the paused main looper clock by one second, running every task due by then, so
     * short delayed posts have run before the next assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void launch() {
        // setup runs create through visible, and the idle lets work posted during startup, such as
        // the update dialog that update() looks for, appear first.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * Pops the oldest intent started through the application, or null when nothing was started,
     * which the home item relies on.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Robolectric draws nothing, so the drawer's slide is finished the way drawing would. */
    private void settle() {
        idle();
        main.drawerLayout.computeScroll();
        idle();
    }

    /**
     * Opens the drawer with the menu icon, checks it opened, invokes the item as the
     * NavigationView menu would, then checks that handling it closed the drawer; returns whether
     * the item reported itself handled.
     */
    private boolean tap(int item) {
        main.findViewById(R.id.imgmainmenuicon).performClick();
        settle();
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        NavigationView nav = main.findViewById(R.id.nav_view);
        boolean handled = nav.getMenu().performIdentifierAction(item, 0);
        settle();
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        return handled;
    }

    /** One press; true when back went on as usual (the activity finishes, the app is reopened). */
    private boolean back() {
        // Called directly, so whatever MainActivity overrides here decides between finishing and
        // showing a dialog.
        main.onBackPressed();
        idle();
        boolean home = main.isFinishing();
        if (home) {
            // A finished activity is replaced so the following steps act on a live one.
            launch();
        }
        return home;
    }

    /**
     * Registers a fake activity, named pkg plus ".Open", that answers ACTION_VIEW for one scheme;
     * with checkActivities(true) only intents matching such a filter can be started, the rest
     * throw ActivityNotFoundException.
     */
    private void handler(String pkg, String scheme) {
        ComponentName c = new ComponentName(pkg, pkg + ".Open");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        pm.addIntentFilterForActivity(c, f);
    }

    @Test
    public void drawerItemsOpenTheirScreensAndCloseTheDrawer() {
        launch();
        assertTrue(tap(R.id.share));
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(WEB, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(app.getString(R.string.app_name) + " : ", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(tap(R.id.privacy_policy));
        Intent policy = next();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy.example/home", policy.getDataString());
        assertTrue(tap(R.id.network_usage));
        assertEquals(UsageActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(tap(R.id.nav_home));
        assertNull(next());

        assertTrue(main.onSupportNavigateUp());
        settle();
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void rateTriesStoreAppThenAnyMarketAppThenWebPage() {
        launch();
        // Unresolvable intents now fail, so each tap shows which rung of the rate chain was taken:
        // with only an https handler the web link goes out with NEW_TASK, a generic market handler
        // gets the market link with no package, and once com.android.vending handles market the
        // link is pinned to it with NO_HISTORY; a toast is shown on each of the three taps.
        shadowOf(app).checkActivities(true);
        handler("org.browser", "https");
        tap(R.id.rate);
        Intent web = next();
        assertEquals(WEB, web.getDataString());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Please rate us!", ShadowToast.getTextOfLatestToast());

        handler("org.othermarket", "market");
        tap(R.id.rate);
        Intent market = next();
        assertEquals(MARKET, market.getDataString());
        assertNull(market.getPackage());

        handler("com.android.vending", "market");
        tap(R.id.rate);
        Intent store = next();
        assertEquals(MARKET, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /**
     * One back press, then checks whether it finished, the com_counter value and whether
     * showcomment is armed.
     */
    private void expect(boolean home, int counter, boolean armed) {
        assertEquals(home, back());
        assertEquals(counter, prefs.getInt("com_counter", 0));
        assertEquals(armed, prefs.getBoolean("showcomment", false));
    }

    /**
     * The rating prompt is the latest Dialog; it must be showing and not cancelable, and the label
     * of its later button tells which variant appeared.
     */
    private Dialog prompt(String later) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertFalse(shadowOf(d).isCancelable());
        assertEquals(later, ((Button) d.findViewById(R.id.btncommentlater)).getText().toString());
        return d;
    }

    @Test
    public void backWhileConnectedCountsToTheRatingPrompt() {
        // Trace with commectcount 2 and clickednocount 2: disconnected, back finishes and nothing
        // counts; connected, the first press finishes and arms showcomment, the next shows the
        // prompt instead and disarms. Maybe Later stores clickedno and raises the decline count to
        // 3. Later presses count 1, 2, then arm at 2, and the prompt now reads Don't show again;
        // declining raises the count to 4, after which presses neither count nor arm.
        prefs.edit().putInt("commectcount", 2).putInt("clickednocount", 2).commit();
        launch();
        expect(true, 0, false);
        HomeFragment.connectionState = 2;
        expect(true, 0, true);
        expect(false, 0, false);
        Dialog d = prompt("Maybe Later");
        d.findViewById(R.id.btncommentlater).performClick();
        assertFalse(d.isShowing());
        assertEquals("clickedno", prefs.getString("com_mode", ""));
        assertEquals(3, prefs.getInt("clickednocount", 0));

        expect(true, 1, false);
        expect(true, 2, false);
        expect(true, 2, true);
        expect(false, 0, false);
        prompt("Don't show again").findViewById(R.id.btncommentlater).performClick();
        assertEquals(4, prefs.getInt("clickednocount", 0));
        expect(true, 0, false);
        expect(true, 0, false);

        // With the decline count reset to 0 and the flag armed, the prompt is back to Maybe Later,
        // and the rate button stores yesclicked and opens the com.android.vending link.
        prefs.edit().putInt("clickednocount", 0).putBoolean("showcomment", true).commit();
        expect(false, 0, false);
        d = prompt("Maybe Later");
        d.findViewById(R.id.btncommentrate).performClick();
        assertFalse(d.isShowing());
        assertEquals("yesclicked", prefs.getString("com_mode", ""));
        assertEquals("com.android.vending", next().getPackage());
        expect(true, 0, false);
        expect(true, 0, false);
    }

    @Test
    public void backWhileConnectingWithForceStayAsksBeforeLeaving() {
        launch();
        HomeFragment.connectionState = 1;
        assertFalse(back());
        Dialog wait = MainActivity.leaveAppDialog;
        assertTrue(wait.isShowing());
        assertFalse(shadowOf(wait).isCancelable());
        wait.findViewById(R.id.btndialogwait).performClick();
        assertFalse(wait.isShowing());
        assertFalse(main.isFinishing());

        assertFalse(back());
        Dialog leave = MainActivity.leaveAppDialog;
        assertNotSame(wait, leave);
        assertTrue(leave.isShowing());
        leave.findViewById(R.id.btndialogleave).performClick();
        assertFalse(leave.isShowing());
        assertTrue(main.isFinishing());

        launch();
        G.setForceStay(false);
        HomeFragment.connectionState = 1;
        assertTrue(back());
    }

    /**
     * Returns the alert dialog shown by a fresh launch, or null when the latest alert dialog is
     * still the same object as before, meaning no new one appeared.
     */
    private AlertDialog update() {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        launch();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == before ? null : d;
    }

    @Test
    public void updatePromptFollowsCountPackagesAndForce() {
        prefs.edit().putInt("updateversion", 2).putInt("updatecount", 1)
                .putString("packagename1", "com.gone").putString("packagename2", "com.other")
                .putString("updateuri1", "https://dl.example/vpn.apk").putString("updateuri2", "market://details?id=x")
                .commit();
        assertNull(update());
        assertEquals(1, prefs.getInt("updatecounted", 0));
        assertNull(update());
        assertEquals(0, prefs.getInt("updatecounted", 0));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        assertNull(update());
        AlertDialog d = update();
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertTrue(d.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        assertTrue(shadowOf(d).isCancelable());
        d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent install = next();
        assertEquals("market://details?id=x", install.getDataString());
        assertEquals("com.other", install.getPackage());
        assertFalse(d.isShowing());

        // Clearing packagename1, with updatecount 0 and force on, gives a non-cancelable dialog
        // with the negative button disabled, and positive opens updateuri1 without a package.
        prefs.edit().putString("packagename1", "").putInt("updatecount", 0).putBoolean("updateforce", true).commit();
        d = update();
        assertFalse(shadowOf(d).isCancelable());
        assertFalse(d.getButton(DialogInterface.BUTTON_NEGATIVE).isEnabled());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent update = next();
        assertEquals("https://dl.example/vpn.apk", update.getDataString());
        assertNull(update.getPackage());

        // With updateversion 1 no dialog appears, even with updatecount 5, and updatecounted stays
        // 0.
        prefs.edit().putInt("updateversion", 1).putInt("updatecount", 5).commit();
        assertNull(update());
        assertEquals(0, prefs.getInt("updatecounted", 0));
    }
}
