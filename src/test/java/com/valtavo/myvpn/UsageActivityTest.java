/*
 * Drives UsageActivity through Robolectric with stored all-time download and upload totals, then
 * checks the two total labels and samples pixels of the drawn arc. A second test checks that an
 * already loaded interstitial is shown when the screen opens and that the back panel finishes the
 * screen. open() must come before check(), because the totals are written to preferences before
 * the activity is set up.
 */
package com.valtavo.myvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import admob.AdError;

import com.valtavo.myvpn.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import vpn.hymo.antifilter.R;

import w2.i_2;

/**
 * Native graphics mode makes arc.draw() put real pixels into the bitmap, so getPixel() sees the
 * painted colours.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsageActivityTest {
    private static final int GREY = Color.parseColor("#a1b0b3");
    private static final int CYAN = Color.parseColor("#23dff8");
    /**
     * Counts calls to the interstitial callback's d(); JUnit makes a new instance for each test,
     * so it starts at zero.
     */
    private int shown;

    private UsageActivity open(long down, long up) {
        // commit() writes synchronously, so both totals are stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(G.appContext).edit()
                .putLong("alltimedownloadusage", down).putLong("alltimeuploadusage", up).commit();
        UsageActivity usage = Robolectric.buildActivity(UsageActivity.class).setup().get();
        // Runs the tasks posted to the main looper during setup, so the views are settled before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        return usage;
    }

    /** Checks the totals' text, then the arc's colour at each angle (clockwise from 3 o'clock). */
    private void check(UsageActivity usage, String down, String up, int... angleColour) {
        assertEquals(down, ((TextView) usage.findViewById(R.id.txtusagedownload)).getText().toString());
        assertEquals(up, ((TextView) usage.findViewById(R.id.txtusageupload)).getText().toString());
        View arc = ((ViewGroup) usage.findViewById(R.id.item)).getChildAt(0);
        int w = arc.getWidth();
        int h = arc.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        arc.draw(new Canvas(bitmap));
        // Samples 10 px inside the radius of the largest circle that fits the view.
        double r = Math.min(w, h) / 2.0 - 10;
        for (int i = 0; i < angleColour.length; i += 2) {
            double a = Math.toRadians(angleColour[i]);
            int x = (int) Math.round(w / 2.0 + r * Math.cos(a));
            // Screen y grows downward, so positive angles run clockwise: 90 degrees lands at (w/2,
            // h/2 + r), straight below the centre.
            int y = (int) Math.round(h / 2.0 + r * Math.sin(a));
            // Comparing hex strings makes a failure show readable ARGB values; an expected 0 means
            // a fully transparent pixel.
            assertEquals("at " + angleColour[i] + " degrees", Integer.toHexString(angleColour[i + 1]),
                    Integer.toHexString(bitmap.getPixel(x, y)));
        }
    }

    @Test
    public void showsTotalsAsTextAndTwoColourArc() {
        // With 3 MB down and 1 MB up, the expected colours are grey at 10 and 40 degrees, a
        // transparent gap at 46, cyan from 50 to 170 and nothing at 270.
        check(open(3 << 20, 1 << 20), "3.0 MB", "1.0 MB",
                10, GREY, 40, GREY, 46, 0, 50, CYAN, 170, CYAN, 270, 0);
        // Even with both totals at zero the arc is painted, grey at 80 degrees and cyan at 100.
        check(open(0, 0), "0 B", "0 B",
                80, GREY, 100, CYAN);
        // 2048 bytes read as 2.0 KB, and with no upload cyan is expected at both 10 and 90
        // degrees.
        check(open(2048, 0), "2.0 KB", "0 B",
                10, CYAN, 90, CYAN);
    }

    @Test
    public void backPanelLeavesAndLoadedInterstitialShows() {
        HomeFragment.interstitialAd = new interstitial.AdLoader();
        HomeFragment.interstitialAd.setContentCallback(new i_2() {
            public void a() { }
            public void b(AdError adError) { }
            public void c() { }
            public void d() { shown++; }
        });
        // With the flag set, opening the screen is expected to show the interstitial, which
        // reaches d() exactly once.
        HomeFragment.interstitialLoaded = true;
        UsageActivity usage = open(1, 2);
        assertEquals(1, shown);
        usage.findViewById(R.id.cytusageback).performClick();
        assertTrue(usage.isFinishing());

        // With the flag cleared, a second opening must leave the count at 1.
        HomeFragment.interstitialLoaded = false;
        open(1, 2);
        assertEquals(1, shown);
    }
}
