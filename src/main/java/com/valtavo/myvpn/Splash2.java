/*
 * Runs the startup screen: it fades in the logo and titles one after another, fetches a server
 * config in the background, may request a full-screen ad, and may show a promotional panel
 * configured through shared preferences, before it opens MainActivity. Leaving is gated by the
 * static counter retryCount; the config fetch and the ad branches in onCreate increment it and
 * call openMainActivity once it reaches 2, and a 3-second timer calls openMainActivity whatever
 * the count. openMainActivity acts only while G.currentActivity is this splash, is not finishing,
 * and the static newAppPanel is not visible. fetchServerUrl picks a random entry from a decrypted
 * comma-separated list, requests it through the shared Volley queue, and stores field "a" of the
 * JSON reply; the first failure retries once with a fresh pick.
 */
package com.valtavo.myvpn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.startup.ConfigFetchThread;
import app.startup.SplashLoadCallback;

import com.valtavo.myvpn.ui.home.HomeFragment;

import interstitial.AdLoader;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import admob.AdRequestSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

import vpn.hymo.antifilter.R;

public class Splash2 extends Activity {
    public ImageView logoImage;
    public TextView hymoTitle;
    public TextView vpnTitle;
    public TextView splashSubtitle;

    /**
     * Static so the static openMainActivity can check its visibility; onDestroy sets it back to
     * null when its activity goes away.
     */
    public static ConstraintLayout newAppPanel;
    public TextView newAppTitle;
    public TextView newAppDesc;
    public TextView newAppOpenButton;
    public TextView newAppCloseButton;
    public LinearLayout newAppContainer;
    public ImageView newAppImage;
    public ProgressBar newAppLoading;

    /**
     * Holds the entry fetchServerUrl picked last, so a retry draws a different one; after a
     * successful read it is set back to its starting value, so later fetches no longer exclude
     * that entry.
     */
    public String serverUrl = "825";
    public String previousUrl = "962";
    /**
     * Allows exactly one retry: the first failure calls fetchServerUrl again and clears this flag,
     * and any later failure counts as a finished step through retryCount.
     */
    public boolean firstAttempt = true;

    /**
     * Static, so the count survives a recreated splash; openMainActivity resets it to 0.
     */
    public static int retryCount = 0;

    public static boolean adShown = false;
    /**
     * Static so the ad is requested at most once per process, even if the splash is created again.
     */
    public static boolean adRequested = false;
    /**
     * Read once, when the class is loaded, from the "adunitfullad" preference; because it is
     * static final, a later change to that preference has no effect within the same process.
     */
    public static final String adUnitId =  PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("adunitfullad", "");
    public static AdLoader adLoader;

    /**
     * One queue created from the application context at class load and shared by every fetch.
     */
    public static RequestQueue requestQueue = Volley.newRequestQueue(G.appContext);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.currentActivity = this;

        // A nonzero connection state skips the splash entirely: no layout is set and the activity
        // goes straight to the main screen.
        if(HomeFragment.connectionState != 0) {
            openMainActivity();
        } else {
            setContentView(R.layout.splash2);

            if (HomeFragment.interstitialAd != null && HomeFragment.interstitialLoaded) {
                // the second finished startup step moves on to the main screen
                try {
                    retryCount++;
                    if (retryCount >= 2)
                        openMainActivity();
                } catch (Exception e) {
                }
            } else {
                // A unit id of 3 characters or fewer counts as not configured, so no ad is loaded
                // and this step counts as finished instead.
                if(adUnitId.length() > 3) {
                    if(!adRequested) {
                        AdRequestSpec.Builder adRequestBuilder = new AdRequestSpec.Builder();
                        AdRequestSpec request = new AdRequestSpec(adRequestBuilder);
                        AdLoader.load(G.currentActivity, adUnitId, request, new SplashLoadCallback());
                        adRequested = true;
                    }
                } else {
                    try {
                        retryCount++;
                        if (retryCount >= 2)
                            openMainActivity();
                    } catch (Exception e) {
                    }
                }
            }

            // Clears Volley's disk cache so the config is fetched again rather than served from
            // cache; if the queue's cache is not a DiskBasedCache, the cast throws and the
            // exception is swallowed.
            try {
                ((DiskBasedCache) requestQueue.getCache()).clear();
            } catch (Exception e) {
            }

            logoImage = (ImageView) findViewById(R.id.imgspashlogo2);
            hymoTitle = (TextView)findViewById(R.id.txtsplashhymo);
            vpnTitle = (TextView)findViewById(R.id.txtsplashvpn);
            splashSubtitle = (TextView)findViewById(R.id.txtsplash3);
            newAppPanel  = (ConstraintLayout)findViewById(R.id.cytnewapp);
            newAppTitle = (TextView)findViewById(R.id.txtnewapptitle);
            newAppDesc = (TextView)findViewById(R.id.txtnewappdesc);
            newAppOpenButton = (TextView)findViewById(R.id.txtnewappopen);
            newAppCloseButton = (TextView)findViewById(R.id.txtnewappclose);
            newAppContainer = (LinearLayout)findViewById(R.id.lytnewapp);
            newAppImage = (ImageView)findViewById(R.id.imgnewapp);
            newAppLoading = (ProgressBar)findViewById(R.id.newapploading);

            // The views start hidden so each one can appear when its own fade ends; the panel
            // stays GONE until showNewAppPanel decides.
            logoImage.setVisibility(View.INVISIBLE);
            hymoTitle.setVisibility(View.INVISIBLE);
            vpnTitle.setVisibility(View.INVISIBLE);
            splashSubtitle.setVisibility(View.INVISIBLE);
            newAppPanel.setVisibility(View.GONE);

            // Fades run in a chain, each started from the previous one's onAnimationEnd: logo 300
            // ms, then title 300 ms, then the second title 300 ms, then the subtitle 500 ms, about
            // 1.4 s in all, which ends before the 3-second timer.
            AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
            alpha.setInterpolator(new DecelerateInterpolator());
            alpha.setDuration(300);

            AnimationSet animationSet = new AnimationSet(false);
            animationSet.addAnimation(alpha);
            logoImage.setAnimation(animationSet);

            alpha.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    logoImage.setVisibility(View.VISIBLE);

                    AlphaAnimation alpha2 = new AlphaAnimation(0.0F, 1.0F);
                    alpha2.setInterpolator(new DecelerateInterpolator());
                    alpha2.setDuration(300);

                    AnimationSet animationSet2 = new AnimationSet(false);
                    animationSet2.addAnimation(alpha2);
                    hymoTitle.setAnimation(animationSet2);

                    alpha2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            hymoTitle.setVisibility(View.VISIBLE);

                            AlphaAnimation alpha3 = new AlphaAnimation(0.0F, 1.0F);
                            alpha3.setInterpolator(new DecelerateInterpolator());
                            alpha3.setDuration(300);

                            AnimationSet animationSet3 = new AnimationSet(false);
                            animationSet3.addAnimation(alpha3);
                            vpnTitle.setAnimation(animationSet3);

                            alpha3.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    vpnTitle.setVisibility(View.VISIBLE);


                                    AlphaAnimation alpha4 = new AlphaAnimation(0.0F, 1.0F);
                                    alpha4.setInterpolator(new DecelerateInterpolator());
                                    alpha4.setDuration(500);

                                    AnimationSet animationSet4 = new AnimationSet(false);
                                    animationSet4.addAnimation(alpha4);
                                    splashSubtitle.setAnimation(animationSet4);
                                    // Unlike the three earlier views, the subtitle is made visible
                                    // as its fade is attached, not only when the fade ends.
                                    splashSubtitle.setVisibility(View.VISIBLE);

                                    alpha4.setAnimationListener(new Animation.AnimationListener() {
                                        @Override
                                        public void onAnimationStart(Animation animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation) {
                                            splashSubtitle.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation) {

                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            new ConfigFetchThread(this).start();

            fetchServerUrl();

            // Fallback exit: after 3000 ms this leaves whatever retryCount holds, but it still
            // does nothing while the promo panel is visible. The Handler is bound to the main
            // thread because onCreate runs there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openMainActivity();
                }
            }, 3000);

            // Runs after the timer is posted; if the panel becomes visible, the timer's call is
            // blocked and the user stays until dismissing it.
            showNewAppPanel();
        }
    }

    public static void openMainActivity() {
        // Reset before the guard, so a call blocked by a visible panel still clears the count and
        // later steps must reach 2 again.
        retryCount = 0;
        // Only leaves when the splash is still the current activity, not finishing, and the new-app
        // panel is not showing, so a visible panel holds the user here until it is dismissed.
        if(G.currentActivity instanceof Splash2 && !G.currentActivity.isFinishing() &&
                (newAppPanel == null || newAppPanel.getVisibility() != View.VISIBLE)) {
            Intent myIntent = new Intent(G.currentActivity,
                    MainActivity.class);
            // Uses G.currentActivity rather than this because the method is static and is called
            // from callbacks that hold no activity reference.
            G.currentActivity.startActivity(myIntent);
            G.currentActivity.finish();
        }
    }

    /**
     * Returns one random entry of the decrypted app-conf list, with double quotes and backslashes
     * removed. For the list "\"a\",\"b\"" it yields a or b. An empty decrypted string splits into
     * one empty entry, so the result is "". Any exception, such as a null from decryptString,
     * returns the fixed fallback address instead.
     */
    public String pickRandomUrl() {
        // picking a random url from the app conf address list
        // adding all of our urls to a list
        ArrayList<String> urlList = new ArrayList<String>();
        String finalTempUrl = "";
        int valueL = 0;
        int valueH = 0;
        int tempUrlsCount = 0;
        Random random = new Random();
        try {

            String appConfUrl = G.getAppConfAddress();

            // decrypting the comma separated url list
            String app_vpnConf = G.decryptString(appConfUrl);
            String[] parts3 = app_vpnConf.split(",");

            // adding random urls received from the app conf address to urls list
            for (int j = 0; j < parts3.length; j++) {
                urlList.add(parts3[j]);
            }

            // getting valueL and valueH  according to urls count
            valueL = 0;
            valueH = urlList.size() - 1;

            int randomNumberURLCount = random.nextInt(valueH - valueL + 1) + valueL;

            // picking a random url from urls list
            valueL = 0;
            // Highest index is entries - 1; for "a,b,c" and "a,b,c," that is 2, so the draw is 0..2.
            valueH = parts3.length - 1;

            // nextInt(n) yields 0..n-1, so nextInt(valueH + 1) covers every index from 0 to
            // valueH.
            finalTempUrl = parts3[random.nextInt(valueH - valueL + 1) + valueL].replaceAll("\"", "");
            // The regex "\\\\" matches one literal backslash, so every backslash is removed.
            finalTempUrl = finalTempUrl.replaceAll("\\\\", "");

            // looping in urls and finding a new url that doesn't match with previousUrl
            while (finalTempUrl.equals(previousUrl) && tempUrlsCount < 50) {
                finalTempUrl = parts3[random.nextInt(valueH - valueL + 1) + valueL].replaceAll("\"", "");
                finalTempUrl = finalTempUrl.replaceAll("\\\\", "");
                tempUrlsCount++;
            }
            return finalTempUrl;
        } catch (Exception e) {
            e.printStackTrace();
            return "http://tdrhgrtyh.lgf";
        }
    }

    /**
     * Does the pick on a new thread and hands the GET to Volley. Volley calls parseNetworkResponse
     * on its worker thread and delivers the two listeners on the main thread. Every outcome ends
     * in a single retry or in a retryCount step, except a body of 5 characters or fewer.
     */
    public void fetchServerUrl() {
        new Thread() {
            @Override
            public void run() {
                // picking a random url before getting vpn config
                // adding all of our urls to a list
                ArrayList<String> urlList = new ArrayList<String>();
                String tempVpnConfurl = "";
                int valueL = 0;
                int valueH = 0;
                int tempUrlsCount = 0;
                Random random = new Random();
                try {
                    // getting vpn conf address from the G class
                    String vpnconfurl = G.getVpnConfAddress();

                    // decrypting the comma separated url list
                    String s = G.decryptString(vpnconfurl);
                    String[] parts = s.split(",");

                    // adding random urls received from the vpn conf address to urls list
                    for (int j = 0; j < parts.length; j++) {
                        urlList.add(parts[j]);
                    }

                    // getting valueL and valueH  according to urls count
                    valueL = 0;
                    valueH = urlList.size() - 1;

                    int randomNumberURLCount = random.nextInt(valueH - valueL + 1) + valueL;

                    // picking a random url from urls list
                    valueL = 0;
                    valueH = parts.length - 1;

                    tempVpnConfurl = parts[random.nextInt(valueH - valueL + 1) + valueL].replaceAll("\"", "");
                    tempVpnConfurl = tempVpnConfurl.replaceAll("\\\\", "");

                    // looping in urls and finding a new url that doesn't match with serverUrl
                    while (tempVpnConfurl.equals(serverUrl) && tempUrlsCount < 50) {
                        tempVpnConfurl = parts[random.nextInt(valueH - valueL + 1) + valueL].replaceAll("\"", "");
                        tempVpnConfurl = tempVpnConfurl.replaceAll("\\\\", "");
                        tempUrlsCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fixed fallback address is requested when reading or splitting the list
                    // fails.
                    tempVpnConfurl = "http://dftgbrdfgr.dfs";
                }
                StringRequest sr;

                // copy url to serverUrl only if it finds comma(",") in the VpnConf list
                // it means valid values is there
                if (G.decryptString(G.getVpnConfAddress()).contains(","))
                    serverUrl = tempVpnConfurl;

                sr = new StringRequest(0 /* GET */,
                        tempVpnConfurl,
                        (String response) -> {
                            try {
                                // A body of 5 characters or fewer is ignored completely: no retry
                                // and no step is counted, so only the 3-second timer leaves the
                                // splash.
                                if(response.length() > 5) {
                                    // creating json object that includes json string to extract
                                    JSONObject jsonObject = new JSONObject(response);

                                    // getString throws if key "a" is missing or the body is not
                                    // JSON; the catch below then takes the retry path.
                                    G.setVpnString(jsonObject.getString("a"));
                                    G.setVpnConfLastReadTime(System.currentTimeMillis());
                                    Splash2.this.serverUrl = "825";

                                    try {
                                        retryCount++;
                                        if (retryCount >= 2)
                                            openMainActivity();
                                    } catch (Exception e) {
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // The retry calls this method again, which draws a new entry that
                                // avoids the serverUrl set just before this request.
                                if(firstAttempt) {
                                    firstAttempt = false;
                                    fetchServerUrl();
                                } else {
                                    try {
                                        retryCount++;
                                        if (retryCount >= 2)
                                            openMainActivity();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                },
                        (VolleyError error) -> {
                            error.printStackTrace();
                            if(firstAttempt) {
                                firstAttempt = false;
                                fetchServerUrl();
                            } else {
                                try {
                                    retryCount++;
                                    if (retryCount >= 2)
                                        openMainActivity();
                                } catch (Exception e) {
                                }
                            }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json");
                        return params;
                    }

                    @Override
                    public Response<String> parseNetworkResponse(NetworkResponse response) {
                        // A status other than 200 that reaches here starts the retry or counts a
                        // step, yet the body is still parsed and returned, so the response
                        // listener may also run for the same response.
                        if (response.statusCode != 200) {
                            if (firstAttempt) {
                                firstAttempt = false;
                                fetchServerUrl();
                            } else {
                                try {
                                    retryCount++;
                                    if (retryCount >= 2)
                                        openMainActivity();
                                } catch (Exception e) {
                                }
                            }
                        }
                        return super.parseNetworkResponse(response);
                    }
                };
                // Adding from this worker thread is allowed; Volley runs the request on its own
                // threads and the method ends without waiting.
                requestQueue.add(sr);
                return;
            }
        }.start();
    }

    /**
     * Returns true when the package manager knows the name, and false when getPackageInfo throws
     * NameNotFoundException.
     */
    public boolean isPackageInstalled(String packagename)
    {
        PackageManager vpnpackageManager = G.appContext.getPackageManager();
        boolean vpnappInstalled = false;

        try {
            vpnpackageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            vpnappInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            vpnappInstalled = false;
        }

        return vpnappInstalled;
    }

    /**
     * Shows the panel only when the "newapp_json" preference is longer than 12 characters and the
     * package in "newapppackagename" is not installed; otherwise it hides the panel. All texts,
     * links and the image address come from preferences. The image is downloaded on its own thread
     * while a spinner shows; if the download fails, the spinner stays and the image stays hidden.
     */
    public void showNewAppPanel(){
        boolean vpnvpngramapp = isPackageInstalled("com.mrgram");

        if(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newapp_json", "").length() > 12 &&
                !isPackageInstalled(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newapppackagename", ""))) {
            newAppImage.setVisibility(View.GONE);
            newAppLoading.setVisibility(View.VISIBLE);

            // Created on the main thread, so the download thread can post view updates back to it.
            final Handler handler = new Handler();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Do network action in this function
                    try (InputStream stream = new URL(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newappimgurl", "https://www.kaspersky.com/content/en-global/images/repository/isc/2020/what-is-a-vpn.jpg")).openConnection().getInputStream()) {
                        Bitmap bmp = BitmapFactory.decodeStream(stream);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                newAppImage.setImageBitmap(bmp);
                                newAppImage.setVisibility(View.VISIBLE);
                                newAppLoading.setVisibility(View.GONE);
                            }
                        });
                    }
                    catch (Exception e) {
                    }
                }
            }).start();

            // The panel appears at once, before the image arrives, and from then on it blocks
            // openMainActivity.
            newAppPanel.setVisibility(View.VISIBLE);
            newAppOpenButton.setText(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newappbuttonopen", "Open"));
            newAppCloseButton.setText(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newappbuttonclose", "Close"));
            newAppTitle.setText(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newapptitle", ""));
            newAppDesc.setText(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newapptext", ""));

            newAppOpenButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    try {
                        // Opens "newappuri"; if the app named in "newappintentpackagename" is
                        // installed, the intent is pinned to it, otherwise the system picks a
                        // handler. FLAG_ACTIVITY_NEW_TASK is required because the start goes
                        // through the application context, not an activity.
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newappuri", "")));

                        if(isPackageInstalled(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newappintentpackagename", "")))
                            appIntent.setPackage(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newappintentpackagename", ""));

                        appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        G.appContext.startActivity(appIntent);
                    }
                    catch (Exception e)
                    {
                    }
                }
            });

            newAppCloseButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    // When "newappforce" is true, taps do nothing and the panel stays; since a
                    // visible panel blocks openMainActivity, only the back button, which finishes
                    // the splash, leaves the screen.
                    if(!PreferenceManager.getDefaultSharedPreferences(G.appContext).getBoolean("newappforce", false)) {
                        newAppPanel.setVisibility(View.GONE);
                        openMainActivity();
                    }
                }
            });

            newAppPanel.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    if(!PreferenceManager.getDefaultSharedPreferences(G.appContext).getBoolean("newappforce", false)) {
                        newAppPanel.setVisibility(View.GONE);
                        openMainActivity();
                    }
                }
            });

            // The empty listener makes the card clickable, so taps inside it are consumed and do
            // not reach the panel's dismiss listener.
            newAppContainer.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                }
            });

            // Tapping the image opens the same link only while the promoted package is still not
            // installed.
            newAppImage.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    try {
                        if(!isPackageInstalled(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newapppackagename", ""))) {
                            Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newappuri", "")));

                            if(isPackageInstalled(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newappintentpackagename", "")))
                                appIntent.setPackage(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("newappintentpackagename", ""));

                            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            G.appContext.startActivity(appIntent);
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            });

            // The close text gets a different color when closing is disabled by "newappforce".
            if(PreferenceManager.getDefaultSharedPreferences(G.appContext).getBoolean("newappforce", false))
                newAppCloseButton.setTextColor(Color.parseColor("#FFF6CAC7"));
            else
                newAppCloseButton.setTextColor(Color.parseColor("#F4665C"));
        }
        else
            newAppPanel.setVisibility(View.GONE);
    }

    /**
     * With a visible, non-forced panel, back hides it and goes to the main screen; in every other
     * case it finishes the splash without opening MainActivity.
     */
    @Override
    public void onBackPressed() {
        if(newAppPanel.getVisibility() == View.VISIBLE) {
            if (!PreferenceManager.getDefaultSharedPreferences(G.appContext).getBoolean("newappforce", false)) {
                newAppPanel.setVisibility(View.GONE);
                openMainActivity();
            } else {
                finish();
                super.onBackPressed();
            }
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static panel is let go with its activity; openMainActivity accepts a null panel.
        if (newAppPanel != null && newAppPanel.getContext() == this)
            newAppPanel = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restored on each resume so openMainActivity, which checks G.currentActivity, still finds
        // this splash after another screen, such as an ad, was shown on top.
        G.currentActivity = this;
    }
}
