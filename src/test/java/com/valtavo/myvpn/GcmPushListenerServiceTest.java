/*
 * Sends data messages to GcmPushListenerService and checks their effects on preferences, G's
 * getters, started activities and posted notifications. push() waits up to 5 s for the thread that
 * deliver returns and then drains the main looper, so the assertions see work done on both sides.
 * setUp resets the state given to h_2.updateState to NOPROCESS and not connected, which the notif
 * tests rely on.
 */
package com.valtavo.myvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import de.blinkt.openvpn.core.a_2;
import de.blinkt.openvpn.core.h_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vpn.hymo.antifilter.R;

@RunWith(RobolectricTestRunner.class)
public class GcmPushListenerServiceTest {
    private static final String PUSH_ACTION = "com.valtavo.myvpn.action.openFromPushNotif";
    private GcmPushListenerService service;
    private SharedPreferences prefs;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        service = Robolectric.buildService(GcmPushListenerService.class).create().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(G.appContext);
        notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        h_2.updateState("NOPROCESS", "", 0, a_2.LEVEL_NOTCONNECTED, null);
    }

    private void push(String... keysAndValues) throws Exception {
        Map<String, String> data = new HashMap<String, String>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        service.deliver(new RemoteMessage(data)).join(5000);
        // Runs whatever the delivery posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification posted() {
        List<Notification> all = shadowOf(notifications).getAllNotifications();
        // Null means nothing was posted, which the gating checks assert.
        return all.isEmpty() ? null : all.get(0);
    }

    private Bitmap largeIcon(Notification n) {
        return ((BitmapDrawable) n.getLargeIcon().loadDrawable(G.appContext)).getBitmap();
    }

    private boolean isIcon2(Bitmap bitmap) {
        // sameAs compares size, config and pixels, so only a bitmap matching icon2 exactly passes.
        return bitmap.sameAs(BitmapFactory.decodeResource(G.appContext.getResources(), R.drawable.icon2));
    }

    private Intent contentIntent(Notification n) {
        // The shadow returns the Intent the PendingIntent wraps, so it can be checked without
        // being sent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void settingMessagesStoreTheirValues() throws Exception {
        String update = "{\"type\":\"update\",\"title\":\"New\",\"force\":true,\"text\":\"Get it\",\"button1\":\"Store\","
                + "\"button2\":\"Site\",\"packagename1\":\"p.one\",\"packagename2\":\"p.two\",\"uri1\":\"market://a\","
                + "\"uri2\":\"http://127.0.0.1/b\",\"versioncode\":42,\"updatecount\":3}";
        push("message", update);
        assertEquals(42, prefs.getInt("updateversion", 0));
        assertEquals(3, prefs.getInt("updatecount", 0));
        // updatecounted is set to the pushed updatecount, 3, along with updatecount.
        assertEquals(3, prefs.getInt("updatecounted", 0));
        // Compared after a parse and re-serialisation, so the stored form follows
        // JSONObject.toString rather than the layout of the pushed text.
        assertEquals(new JSONObject(update).toString(), prefs.getString("update_json", null));
        assertEquals("New|Get it|Store|Site|p.one|p.two|market://a|http://127.0.0.1/b",
                String.join("|", prefs.getString("updatetitle", ""), prefs.getString("updatetext", ""),
                        prefs.getString("updatebutton1", ""), prefs.getString("updatebutton2", ""),
                        prefs.getString("packagename1", ""), prefs.getString("packagename2", ""),
                        prefs.getString("updateuri1", ""), prefs.getString("updateuri2", "")));
        assertTrue(prefs.getBoolean("updateforce", false));
        // A later update with only versioncode overwrites omitted fields with defaults instead of
        // keeping the old ones: the title turns empty and force turns false.
        push("message", "{\"type\":\"update\",\"versioncode\":43}");
        assertEquals(43, prefs.getInt("updateversion", 0));
        assertEquals("", prefs.getString("updatetitle", null));
        assertFalse(prefs.getBoolean("updateforce", true));

        push("message", "{\"type\":\"autostoptime\",\"time\":1700000000000}");
        // A message without time leaves the stored value untouched.
        push("message", "{\"type\":\"autostoptime\"}");
        assertEquals(1700000000000L, prefs.getLong("vpnautostoptime", 0));

        push("message", "{\"type\":\"forcestay\",\"stay\":false}");
        assertFalse(G.isForceStay());
        // A missing stay leaves force-stay off; only an explicit true turns it on.
        push("message", "{\"type\":\"forcestay\"}");
        assertFalse(G.isForceStay());
        push("message", "{\"type\":\"forcestay\",\"stay\":true}");
        assertTrue(G.isForceStay());

        push("message", "{\"type\":\"confaddress\",\"appconfaddress\":\"app1\",\"vpnconfaddress\":\"vpn1\"}");
        // A message with only vpnconfaddress changes that address and keeps appconfaddress from
        // the earlier message.
        push("message", "{\"type\":\"confaddress\",\"vpnconfaddress\":\"vpn2\"}");
        assertEquals("app1", G.getAppConfAddress());
        assertEquals("vpn2", G.getVpnConfAddress());
    }

    @Test
    public void ignoredAndBrokenMessagesChangeNothing() throws Exception {
        String stay = "{\"type\":\"forcestay\",\"stay\":false}";
        // Any message carrying custom_content or uniqueDevice is dropped, even with a valid
        // message beside it.
        push("custom_content", "{}", "message", stay);
        push("uniqueDevice", "1", "message", stay);
        // Truncated JSON, a payload under a key other than message, and a non-boolean stay are
        // dropped too.
        push("message", "{\"type\":\"forcestay\",\"stay\":");
        push("text", stay);
        push("message", "{\"type\":\"forcestay\",\"stay\":\"maybe\"}");
        // forcestaypref would exist if any of these had been applied.
        assertFalse(prefs.contains("forcestaypref"));
        push("message", stay);
        assertFalse(G.isForceStay());
    }

    @Test
    public void pushIntentStartsViewIntentWithPackageWhenGiven() throws Exception {
        push("message", "{\"type\":\"pushintent\",\"intent\":\"market://details?id=a.b\",\"packagename\":\"com.android.vending\"}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("market://details?id=a.b"), started.getData());
        assertEquals("com.android.vending", started.getPackage());
        // The activity is started from outside an activity, so FLAG_ACTIVITY_NEW_TASK must be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        push("message", "{\"type\":\"pushintent\",\"intent\":\"http://127.0.0.1/page\"}");
        started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/page"), started.getData());
        // Without packagename, the intent is not bound to a package.
        assertNull(started.getPackage());
        push("message", "{\"type\":\"pushintent\"}");
        // Without intent, an activity is still started, with empty data.
        assertEquals("", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void notifPostsOnlyWhileDisconnectedAndUnusedLongEnough() throws Exception {
        String notif = "{\"type\":\"notif\",\"title\":\"Fast\",\"message\":\"Try it\",\"lastusedmin\":30}";
        // A connected state blocks the notification.
        h_2.updateState("CONNECTED", "", 0, a_2.LEVEL_CONNECTED, null);
        push("message", notif);
        assertNull(posted());

        h_2.updateState("NOPROCESS", "", 0, a_2.LEVEL_NOTCONNECTED, null);
        // Last use 20 minutes ago is below the 30-minute threshold, so nothing is posted.
        prefs.edit().putLong("lastusedtime", System.currentTimeMillis() - 20 * 60000L).commit();
        push("message", notif);
        // A non-numeric lastusedmin also blocks, even though 20 minutes have passed.
        push("message", "{\"type\":\"notif\",\"lastusedmin\":\"soon\"}");
        assertNull(posted());

        // With the threshold at 10, the same 20 minutes now pass and the notification is posted.
        push("message", notif.replace("30", "10"));
        Notification n = posted();
        assertEquals("Fast", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try it", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
        assertTrue(isIcon2(largeIcon(n)));
        Intent opened = contentIntent(n);
        // The content intent carries the push action and resolves to MainActivity.
        assertEquals(PUSH_ACTION, opened.getAction());
        assertEquals(MainActivity.class.getName(),
                G.appContext.getPackageManager().resolveActivity(opened, 0).activityInfo.name);

        notifications.cancelAll();
        // AUTH_FAILED also lets the notification through, and with no fields the default title is
        // used; 200 unused minutes pass whatever threshold applies when lastusedmin is missing.
        h_2.updateState("AUTH_FAILED", "", 0, a_2.LEVEL_AUTH_FAILED, null);
        prefs.edit().putLong("lastusedtime", System.currentTimeMillis() - 200 * 60000L).commit();
        push("message", "{\"type\":\"notif\"}");
        assertEquals("New Server Added", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void intentNotifShowsGivenImageAndIntentOrTheDefaults() throws Exception {
        Bitmap red = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A local file URI lets the image load without a network.
        File png = File.createTempFile("notif", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        push("message", "{\"type\":\"intentnotif\",\"title\":\"Offer\",\"message\":\"Open\",\"imgurl\":\""
                + png.toURI() + "\",\"intent\":\"market://details?id=a.b\",\"packagename\":\"com.android.vending\"}");
        Notification n = posted();
        assertEquals("Offer", n.extras.getString(Notification.EXTRA_TITLE));
        // PNG is lossless, so the decoded icon matches the 20 by 10 red source pixel for pixel.
        assertTrue(largeIcon(n).sameAs(red));
        Intent opened = contentIntent(n);
        // With intent and packagename given, the content intent is a VIEW intent for that data and
        // package instead of the push action.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("market://details?id=a.b"), opened.getData());
        assertEquals("com.android.vending", opened.getPackage());

        notifications.cancelAll();
        push("message", "{\"type\":\"intentnotif\",\"imgurl\":\"nowhere/img.png\"}");
        // An image that fails to load posts the notification without a large icon, while a missing
        // imgurl falls back to icon2, as the next push shows.
        assertNull(posted().getLargeIcon());

        push("message", "{\"type\":\"intentnotif\"}");
        n = posted();
        assertEquals("Enjoy new fast and secure server!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(isIcon2(largeIcon(n)));
        opened = contentIntent(n);
        assertEquals(PUSH_ACTION, opened.getAction());
        assertEquals(MainActivity.class.getName(),
                G.appContext.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }
}
