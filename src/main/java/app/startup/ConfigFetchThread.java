/*
 * Fetches a remote JSON configuration once per run and copies its fields into the default shared
 * preferences and the static settings on G. run picks a URL from the Splash2 screen and queues a
 * Volley GET on that screen's request queue. The success path, the error listener and the non-200
 * status check each advance the static Splash2.retryCount, and the main activity opens whenever
 * the count reaches 2 or more. Each optional config section is parsed in its own try block, so a
 * missing or mistyped field skips only that section. A changed "newapp" entry makes the splash
 * show its panel.
 */
package app.startup;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valtavo.myvpn.G;
import com.valtavo.myvpn.Splash2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * Background thread that fetches the app configuration from the address picked
 * by {@code Splash2} and stores its values in the default shared preferences.
 * </p>
 */
public class ConfigFetchThread extends Thread {
    /**
     * Screen that supplies the URL, the request queue and the panel hook; its previousUrl field is
     * written both here in run and by the response callback.
     */
    public final Splash2 splash;

    public ConfigFetchThread(Splash2 splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        try {
            // The URL is chosen before the request exists. An exception here, or anywhere before
            // queueing, is swallowed by the outer catch, so no request is sent and retryCount is
            // left unchanged.
            final String prefixUrl = splash.pickRandomUrl();

            String address = G.decryptString(G.getAppConfAddress());
            // The picked URL is recorded in previousUrl only when the decrypted config address
            // holds a comma-separated list; with a single address, previousUrl is left as it was.
            if (address.contains(",")) {
                splash.previousUrl = prefixUrl;
            }

            // The raw listener receives Object, so the body is cast back to the String that
            // StringRequest delivers.
            final StringRequest request = new StringRequest(Request.Method.GET, prefixUrl, new Response.Listener() {
                public void onResponse(Object response) {
                    String result = (String) response;
                    // Set only by the newapp section and checked after all sections, so the panel
                    // opens only after every preference write has been issued.
                    boolean newAppChanged = false;
                    try {
                        // Bodies of 5 characters or fewer are ignored, and the method returns
                        // without counting toward retryCount; an empty body or "{}" leaves both
                        // the preferences and the counter untouched.
                        if (result.length() > 5) {
                            // Text longer than 5 characters that is not a JSON object throws here,
                            // which jumps to the outer catch and the counter step after it.
                            JSONObject json = new JSONObject(result);

                            // Bodies of 6 to 8 characters are parsed, but nothing is stored and no
                            // counter step runs; for example, {"a":1} (7 characters) returns
                            // quietly.
                            if (result.length() > 8) {

                                try {
                                    if (json.has("update")) {
                                        // Every field is read before the editor is opened. A type
                                        // error, such as a "versioncode" that is not a number,
                                        // therefore throws before any put, and none of the update
                                        // keys are written.
                                        JSONObject updateObj = json.getJSONObject("update");

                                        String updateTitle = updateObj.has("title") ? updateObj.getString("title") : "";
                                        boolean updateForce = updateObj.has("force") ? updateObj.getBoolean("force") : false;
                                        String updateText = updateObj.has("text") ? updateObj.getString("text") : "";
                                        String updateButton1 = updateObj.has("button1") ? updateObj.getString("button1") : "";
                                        String updateButton2 = updateObj.has("button2") ? updateObj.getString("button2") : "";
                                        String updatePackageName1 = updateObj.has("packagename1") ? updateObj.getString("packagename1") : "";
                                        String updatePackageName2 = updateObj.has("packagename2") ? updateObj.getString("packagename2") : "";
                                        String updateUri1 = updateObj.has("uri1") ? updateObj.getString("uri1") : "";
                                        String updateUri2 = updateObj.has("uri2") ? updateObj.getString("uri2") : "";
                                        int updateVersionCode = updateObj.has("versioncode") ? updateObj.getInt("versioncode") : 0;
                                        int updateCount2 = updateObj.has("updatecount") ? updateObj.getInt("updatecount") : 0;

                                        SharedPreferences.Editor prefEdit2 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit2.putInt("updateversion", updateVersionCode);
                                        prefEdit2.putInt("updatecount", updateCount2);
                                        // The whole update object is also kept as text, beside its
                                        // split-out fields.
                                        prefEdit2.putString("update_json", updateObj.toString());
                                        prefEdit2.putString("updatetitle", updateTitle);
                                        prefEdit2.putString("updatetext", updateText);
                                        prefEdit2.putString("updatebutton1", updateButton1);
                                        prefEdit2.putString("updatebutton2", updateButton2);
                                        prefEdit2.putString("packagename1", updatePackageName1);
                                        prefEdit2.putString("packagename2", updatePackageName2);
                                        prefEdit2.putString("updateuri1", updateUri1);
                                        prefEdit2.putString("updateuri2", updateUri2);
                                        prefEdit2.putBoolean("updateforce", updateForce);
                                        // "updatecounted" receives the same updatecount value as
                                        // "updatecount" on each fetch.
                                        prefEdit2.putInt("updatecounted", updateCount2);
                                        prefEdit2.apply();
                                        // Each section that is applied overwrites previousUrl with
                                        // this same fixed value, replacing any URL recorded in
                                        // run.
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception ignored) {
                                }

                                try {
                                    if (json.has("newapp")) {
                                        JSONObject newAppObj = json.getJSONObject("newapp");

                                        String newAppTitle = newAppObj.has("title") ? newAppObj.getString("title") : "";
                                        boolean newAppForce = newAppObj.has("force") ? newAppObj.getBoolean("force") : false;
                                        String newAppText = newAppObj.has("text") ? newAppObj.getString("text") : "";
                                        String newAppImgUrl = newAppObj.has("imgurl") ? newAppObj.getString("imgurl") : "";
                                        // Unlike the other text fields, the two button labels
                                        // default to "Open" and "Close" instead of an empty
                                        // string.
                                        String newAppButtonOpen = newAppObj.has("buttonopen") ? newAppObj.getString("buttonopen") : "Open";
                                        String newAppButtonClose = newAppObj.has("buttonclose") ? newAppObj.getString("buttonclose") : "Close";
                                        String newAppCheckPackageName = newAppObj.has("checkpackagename") ? newAppObj.getString("checkpackagename") : "";
                                        String newAppIntentPackageName = newAppObj.has("intentpackagename") ? newAppObj.getString("intentpackagename") : "";
                                        String newAppUri = newAppObj.has("uri") ? newAppObj.getString("uri") : "";

                                        String existingNewAppJson = PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newapp_json", "");
                                        // Compares the stored JSON text with the new object's
                                        // text. A first fetch, or one after the entry was cleared,
                                        // counts as changed, because the stored default is empty
                                        // and an object's text is never empty.
                                        newAppChanged = !existingNewAppJson.equals(newAppObj.toString());

                                        SharedPreferences.Editor prefEdit3 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit3.putString("newapp_json", newAppObj.toString());
                                        prefEdit3.putString("newapptitle", newAppTitle);
                                        prefEdit3.putString("newapptext", newAppText);
                                        prefEdit3.putString("newappbuttonopen", newAppButtonOpen);
                                        prefEdit3.putString("newappbuttonclose", newAppButtonClose);
                                        // The "checkpackagename" value is saved under the key
                                        // "newapppackagename".
                                        prefEdit3.putString("newapppackagename", newAppCheckPackageName);
                                        prefEdit3.putString("newappintentpackagename", newAppIntentPackageName);
                                        prefEdit3.putString("newappuri", newAppUri);
                                        prefEdit3.putString("newappimgurl", newAppImgUrl);
                                        prefEdit3.putBoolean("newappforce", newAppForce);
                                        prefEdit3.apply();
                                        splash.previousUrl = "962";

                                    } else {
                                        // With no "newapp" key, only the stored JSON is cleared
                                        // and the split-out fields keep their old values; the
                                        // clearing also makes the next newapp entry count as
                                        // changed.
                                        SharedPreferences.Editor prefEdit3 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit3.putString("newapp_json", "");
                                        prefEdit3.apply();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    if (json.has("showfirstad")) {
                                        // getBoolean also accepts the strings "true" and "false";
                                        // any other value throws and leaves the stored flag
                                        // unchanged.
                                        boolean showFirstAd = json.getBoolean("showfirstad");
                                        SharedPreferences.Editor prefEdit4 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit4.putBoolean("showfirstad", showFirstAd);
                                        prefEdit4.apply();
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (json.has("adun_full")) {
                                        // getString turns non-string values such as numbers into
                                        // text, so a numeric ad unit value is stored in its string
                                        // form.
                                        String adunFull = json.getString("adun_full");
                                        SharedPreferences.Editor prefEdit5 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit5.putString("adunitfullad", adunFull);
                                        prefEdit5.apply();
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (json.has("adun_ban")) {
                                        String adunBan = json.getString("adun_ban");
                                        SharedPreferences.Editor prefEdit6 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit6.putString("adunitbannerad", adunBan);
                                        prefEdit6.apply();
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (json.has("adun_nat")) {
                                        String adunNat = json.getString("adun_nat");
                                        SharedPreferences.Editor prefEdit7 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit7.putString("adunitnativead", adunNat);
                                        prefEdit7.apply();
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (json.has("adun_nat_main")) {
                                        String adunNatMain = json.getString("adun_nat_main");
                                        SharedPreferences.Editor prefEdit8 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit8.putString("adunitnativeadmain", adunNatMain);
                                        prefEdit8.apply();
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (json.has("vaddress")) {
                                        // The VPN config address and the auto-stop time go through
                                        // setters on G instead of direct preference writes.
                                        G.setVpnConfAddress(json.getString("vaddress"));
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (json.has("stoptime")) {
                                        // getLong also coerces numeric strings and doubles; a
                                        // value that cannot become a number skips this section.
                                        G.setVpnAutoStopTime(json.getLong("stoptime"));
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (json.has("stopnotifsound")) {
                                        boolean stopNotifSound = json.getBoolean("stopnotifsound");
                                        SharedPreferences.Editor prefEdit9 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit9.putBoolean("stopnotifsound", stopNotifSound);
                                        // commit writes synchronously on the calling thread,
                                        // unlike the apply calls above, which write in the
                                        // background.
                                        prefEdit9.commit();
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (json.has("commentcount")) {
                                        // Saved under the key "commectcount"; readers must use
                                        // that exact key.
                                        int commentCount = json.getInt("commentcount");
                                        SharedPreferences.Editor prefEdit10 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                        prefEdit10.putInt("commectcount", commentCount);
                                        prefEdit10.commit();
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                try {
                                    if (json.has("forcestay")) {
                                        G.setForceStay(json.getBoolean("forcestay"));
                                        splash.previousUrl = "962";
                                    }
                                } catch (Exception e) {
                                }

                                // The fetch time is stamped whenever the body is longer than 8
                                // characters, even if no known key was present or every section
                                // failed.
                                long appconfCurrentTime = System.currentTimeMillis();
                                SharedPreferences.Editor prefEdit11 = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                                prefEdit11.putLong("appconflasttime", appconfCurrentTime);
                                prefEdit11.commit();

                                try {
                                    // retryCount is static on Splash2, so it is shared across runs
                                    // of this thread. A count of 1 does nothing, while counts of
                                    // 2, 3 and higher each call openMainActivity again.
                                    Splash2.retryCount++;
                                    if (Splash2.retryCount >= 2) {
                                        Splash2.openMainActivity();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }

                        // Reached only after a body longer than 5 characters was parsed without
                        // error. The panel is shown only when the newapp section stored a
                        // different entry.
                        if (newAppChanged) {
                            splash.showNewAppPanel();
                        }
                        // The counter below is only reached when something above throws.
                        return;
                    } catch (Exception e) {
                    }

                    try {
                        Splash2.retryCount++;
                        if (Splash2.retryCount >= 2) {
                            Splash2.openMainActivity();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, new Response.ErrorListener() {
                // A failed request counts once toward retryCount, so two failures, or one failure
                // plus one parsed success, reach the threshold.
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    try {
                        Splash2.retryCount++;
                        if (Splash2.retryCount >= 2) {
                            Splash2.openMainActivity();
                        }
                    } catch (Exception ignored) {
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Every request sends a JSON Content-Type header, even though it is a GET with
                    // no body.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }

                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response) {
                    // A non-200 status counts toward retryCount, but the response is still handed
                    // to super.parseNetworkResponse.
                    if (response.statusCode != HttpURLConnection.HTTP_OK) {
                        try {
                            Splash2.retryCount++;
                            if (Splash2.retryCount >= 2) {
                                Splash2.openMainActivity();
                            }
                        } catch (Exception e) {
                        }
                    }
                    // The parent decodes the bytes into a String using the charset from the
                    // response headers.
                    return super.parseNetworkResponse(response);
                }
            };
            // Queueing is the last step here; the callbacks above run later, when the queue
            // delivers the result.
            splash.requestQueue.add(request);
        } catch (Exception e) {
        }
    }
}
