/*
 * Fetches remote settings once, on its own thread, and saves them for later use. A server URL
 * comes from the fragment, and a GET request for it is queued on the shared Volley queue. The
 * response is parsed as a JSON object and each known key is copied into the default shared
 * preferences or into setters on G. Each key group sits in its own try, so a bad value drops only
 * that group. Every group that stores something also sets HomeFragment.previousServerAddress to
 * the same fixed marker, and a successful parse ends by recording the fetch time.
 */
package hometasks;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valtavo.myvpn.G;
import com.valtavo.myvpn.ui.home.HomeFragment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// Fetches the remote app config and stores its settings in the default shared preferences
public class ServerConfigFetcher extends Thread {
    /**
     * Supplies the URL through pickRandomServer; it is used only inside run, not by the response
     * callbacks.
     */
    public final HomeFragment fragment;

    public ServerConfigFetcher(HomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The whole body sits in one catch-all, so any failure while picking the URL or building or
     * queueing the request is dropped silently and no request goes out.
     */
    @Override
    public void run() {
        try {
            // Whatever pickRandomServer returns is used as-is as the request URL. It is not
            // checked for null or format here, so an unusable value fails inside Volley or lands
            // in the catch below.
            String url = fragment.pickRandomServer();
            // The chosen URL is remembered in previousServerAddress only when the decrypted
            // app-config address contains a comma. Otherwise the static keeps its earlier value
            // until a response section overwrites it.
            if (G.decryptString(G.getAppConfAddress()).contains(","))
                HomeFragment.previousServerAddress = url;

            // Volley runs the request on its own network threads and by default delivers both
            // listeners on the main thread. All the preference work in onResponse therefore
            // happens on the UI thread, not on this fetcher thread.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object result) {
                            // The listener is declared without a type argument, so the body it
                            // receives is an Object and has to be cast back to the String that
                            // StringRequest delivers.
                            String response = (String) result;
                            try {
                                // Very short bodies are ignored before parsing. For example, "{}"
                                // has length 2 and returns here, so nothing is stored and
                                // appconflasttime is left unchanged.
                                if (response.length() <= 5)
                                    return;
                                // A body that is not a JSON object makes this throw. The outermost
                                // catch absorbs it, so no preference is written at all.
                                JSONObject jsonObject = new JSONObject(response);
                                // This second length check runs after a successful parse. For
                                // example, {"a":1} has 7 characters, parses, then returns here
                                // without writing anything, including the fetch time.
                                if (response.length() <= 8)
                                    return;

                                // The update section has its own silent catch. If one of its
                                // getters throws, none of its values are written, but the newapp
                                // and later sections still run.
                                try {
                                    if (jsonObject.has("update")) {
                                        JSONObject t = jsonObject.getJSONObject("update");

                                        // Each field starts at an empty string, false or 0. Any
                                        // key missing from the update object overwrites the stored
                                        // preference with that default instead of keeping the old
                                        // value.
                                        String title = "", text = "", button1 = "", button2 = "", packagename1 = "", packagename2 = "", uri1 = "", uri2 = "";
                                        boolean force = false;
                                        int versioncode = 0;
                                        int updatecount = 0;

                                        // Each field is read only if present. A value the JSON
                                        // getter cannot coerce to the wanted type throws and
                                        // abandons the whole update section before the editor is
                                        // touched.
                                        if (t.has("title"))
                                            title = t.getString("title");
                                        if (t.has("force"))
                                            force = t.getBoolean("force");
                                        if (t.has("text"))
                                            text = t.getString("text");
                                        if (t.has("button1"))
                                            button1 = t.getString("button1");
                                        if (t.has("button2"))
                                            button2 = t.getString("button2");
                                        if (t.has("packagename1"))
                                            packagename1 = t.getString("packagename1");
                                        if (t.has("packagename2"))
                                            packagename2 = t.getString("packagename2");
                                        if (t.has("uri1"))
                                            uri1 = t.getString("uri1");
                                        if (t.has("uri2"))
                                            uri2 = t.getString("uri2");
                                        if (t.has("versioncode"))
                                            versioncode = t.getInt("versioncode");
                                        if (t.has("updatecount"))
                                            updatecount = t.getInt("updatecount");

                                        // All update fields go into one editor and one apply, so
                                        // they are saved together, asynchronously. update_json
                                        // also keeps the raw update object as text.
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                        SharedPreferences.Editor e = sharedPreferences.edit();
                                        e.putInt("updateversion", versioncode);
                                        e.putInt("updatecount", updatecount);
                                        e.putString("update_json", t.toString());
                                        e.putString("updatetitle", title);
                                        e.putString("updatetext", text);
                                        e.putString("updatebutton1", button1);
                                        e.putString("updatebutton2", button2);
                                        e.putString("packagename1", packagename1);
                                        e.putString("packagename2", packagename2);
                                        e.putString("updateuri1", uri1);
                                        e.putString("updateuri2", uri2);
                                        e.putBoolean("updateforce", force);
                                        // The same updatecount value is stored a second time under
                                        // the updatecounted key.
                                        e.putInt("updatecounted", updatecount);
                                        e.apply();
                                        // The fixed marker is written after each section that
                                        // stores data. Its value here and in the later sections is
                                        // identical.
                                        HomeFragment.previousServerAddress = "962";
                                    }
                                } catch (Exception exx) {
                                }

                                try {
                                    // In the newapp section, a failure is printed by the catch
                                    // below rather than swallowed, and the later sections still
                                    // run.
                                    if (jsonObject.has("newapp")) {
                                        JSONObject t = jsonObject.getJSONObject("newapp");

                                        // Missing button labels default to "Open" and "Close";
                                        // every other missing text field defaults to an empty
                                        // string.
                                        String title = "", text = "", buttonopen = "Open", buttonclose = "Close", packagename = "", intentpackagesname = "", uri = "", imgurl = "";
                                        boolean force = false;

                                        if (t.has("title"))
                                            title = t.getString("title");
                                        if (t.has("force"))
                                            force = t.getBoolean("force");
                                        if (t.has("text"))
                                            text = t.getString("text");
                                        if (t.has("imgurl"))
                                            imgurl = t.getString("imgurl");
                                        if (t.has("buttonopen"))
                                            buttonopen = t.getString("buttonopen");
                                        if (t.has("buttonclose"))
                                            buttonclose = t.getString("buttonclose");
                                        // The JSON key checkpackagename is saved under
                                        // newapppackagename, and intentpackagename under
                                        // newappintentpackagename. Readers must use the stored key
                                        // names, not the JSON ones.
                                        if (t.has("checkpackagename"))
                                            packagename = t.getString("checkpackagename");
                                        if (t.has("intentpackagename"))
                                            intentpackagesname = t.getString("intentpackagename");
                                        if (t.has("uri"))
                                            uri = t.getString("uri");

                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                        SharedPreferences.Editor e = sharedPreferences.edit();
                                        e.putString("newapp_json", t.toString());
                                        e.putString("newapptitle", title);
                                        e.putString("newapptext", text);
                                        e.putString("newappbuttonopen", buttonopen);
                                        e.putString("newappbuttonclose", buttonclose);
                                        e.putString("newapppackagename", packagename);
                                        e.putString("newappintentpackagename", intentpackagesname);
                                        e.putString("newappuri", uri);
                                        e.putString("newappimgurl", imgurl);
                                        e.putBoolean("newappforce", force);
                                        e.apply();
                                        HomeFragment.previousServerAddress = "962";
                                    } else {
                                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                        SharedPreferences.Editor e = sharedPreferences.edit();
                                        e.putString("newapp_json", "");
                                        e.apply();
                                    }
                                } catch (Exception exx) {
                                    exx.printStackTrace();
                                }

                                // This outer try wraps the single-key sections and the final
                                // timestamp. Each section has its own silent catch, so a bad value
                                // for one key skips only that key.
                                try {
                                    try {
                                        // getBoolean throws here for a value that is neither a
                                        // boolean nor a string reading true or false, so a
                                        // malformed flag leaves the stored showfirstad unchanged.
                                        if (jsonObject.has("showfirstad")) {
                                            boolean showFirstAd = jsonObject.getBoolean("showfirstad");
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                            SharedPreferences.Editor e = sharedPreferences.edit();
                                            e.putBoolean("showfirstad", showFirstAd);
                                            e.apply();
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        // Four ad-unit keys follow the same pattern. adun_full is
                                        // stored as adunitfullad, adun_ban as adunitbannerad,
                                        // adun_nat as adunitnativead and adun_nat_main as
                                        // adunitnativeadmain. The local name showFirstAd just
                                        // holds the unit string each time.
                                        if (jsonObject.has("adun_full")) {
                                            String showFirstAd = jsonObject.getString("adun_full");
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                            SharedPreferences.Editor e = sharedPreferences.edit();
                                            e.putString("adunitfullad", showFirstAd);
                                            e.apply();
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        if (jsonObject.has("adun_ban")) {
                                            String showFirstAd = jsonObject.getString("adun_ban");
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                            SharedPreferences.Editor e = sharedPreferences.edit();
                                            e.putString("adunitbannerad", showFirstAd);
                                            e.apply();
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        if (jsonObject.has("adun_nat")) {
                                            String showFirstAd = jsonObject.getString("adun_nat");
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                            SharedPreferences.Editor e = sharedPreferences.edit();
                                            e.putString("adunitnativead", showFirstAd);
                                            e.apply();
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        if (jsonObject.has("adun_nat_main")) {
                                            String showFirstAd = jsonObject.getString("adun_nat_main");
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                            SharedPreferences.Editor e = sharedPreferences.edit();
                                            e.putString("adunitnativeadmain", showFirstAd);
                                            e.apply();
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        if (jsonObject.has("vaddress")) {
                                            // vaddress is passed straight to G rather than to
                                            // preferences, so how it persists depends on that
                                            // setter.
                                            G.setVpnConfAddress(jsonObject.getString("vaddress"));
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }
                                    try {
                                        // stoptime is read as a long and handed to
                                        // G.setVpnAutoStopTime. A non-numeric value throws and the
                                        // setter is not called.
                                        if (jsonObject.has("stoptime")) {
                                            long value = jsonObject.getLong("stoptime");
                                            G.setVpnAutoStopTime(value);
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        if (jsonObject.has("stopnotifsound")) {
                                            boolean value = jsonObject.getBoolean("stopnotifsound");

                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                            SharedPreferences.Editor e = sharedPreferences.edit();
                                            e.putBoolean("stopnotifsound", value);
                                            // From this section on, commit is used instead of
                                            // apply. It writes synchronously and blocks the main
                                            // thread, where this callback runs, until the value is
                                            // on disk.
                                            e.commit();
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        if (jsonObject.has("commentcount")) {
                                            int value = jsonObject.getInt("commentcount");

                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                            SharedPreferences.Editor e = sharedPreferences.edit();
                                            // The commentcount value is stored under the key
                                            // commectcount exactly as spelled. Code reading it
                                            // must use that same key.
                                            e.putInt("commectcount", value);
                                            e.commit();
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }

                                    try {
                                        if (jsonObject.has("forcestay")) {
                                            boolean value = jsonObject.getBoolean("forcestay");
                                            // forcestay goes to G.setForceStay rather than to
                                            // preferences, like vaddress and stoptime.
                                            G.setForceStay(value);
                                            HomeFragment.previousServerAddress = "962";
                                        }
                                    } catch (Exception ex) {
                                    }

                                    // The fetch time is stamped whenever the body parsed and
                                    // passed both length checks, even if no known key was present
                                    // or every section failed.
                                    long cpt = System.currentTimeMillis();
                                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                                    SharedPreferences.Editor e = sharedPreferences.edit();
                                    e.putLong("appconflasttime", cpt);
                                    e.commit();
                                } catch (Exception ex) {
                                }

                            } catch (Exception e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure is only printed. Nothing is retried and no
                    // preference changes, so the previous settings stay in effect.
                    error.printStackTrace();
                }
            }) {
                // Each request sends a Content-Type header of application/json. Because the
                // request is a GET, it carries no body.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json");
                    return params;
                }

                // This override adds nothing and delegates to StringRequest, which decodes the
                // body into the String the listener receives.
                @Override
                public Response<String> parseNetworkResponse(NetworkResponse response) {
                    return super.parseNetworkResponse(response);
                }
            };
            // Queueing returns at once and the thread ends; the response arrives later through the
            // listeners. HomeFragment.requestQueue must be set before this runs, or the failure is
            // swallowed and nothing is fetched.
            HomeFragment.requestQueue.add(stringRequest);
        } catch (Exception ex) {
        }
    }
}
