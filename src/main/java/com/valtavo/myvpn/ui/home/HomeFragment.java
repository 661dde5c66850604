/*
 * Runs the home screen of a VPN client. The connect button starts a VPN through VpnStarter, and
 * state callbacks in i1 move the shared connectionState through 0 (not connected), 1 (connecting),
 * 2 (connected) and 3 (disconnecting). updateUi redraws the panels for that state on the UI
 * thread. A connect first refreshes the server list through ServerFetchThread when the cached list
 * is older than ten minutes, then connectToRandomServer picks a weighted random server and hands
 * it to connectToServer. A disconnect goes through a dialog that may show an interstitial first
 * and ends in saveTrafficUsage, which stores pending byte counts and stops the VPN. Most state is
 * static, so it outlives each fragment instance, but the view fields are only set once
 * onCreateView has run.
 */
package com.valtavo.myvpn.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.internal.ads.h0_2;
import com.google.android.gms.internal.ads.i0_2;
import com.valtavo.myvpn.G;
import com.valtavo.myvpn.MainActivity;
import com.valtavo.myvpn.Splash2;

import adcore.AdClientFactory;
import adcore.AdClientRegistry;
import adcore.AdFlag;
import adcore.AdFlagHolder;
import adcore.AdFlags;
import adcore.AdListenerWrapper;
import adcore.AdLoaderBuilder;
import adcore.AdLoaderBuilderCall;
import adcore.AdRequestConverter;
import adcore.AdRequestData;
import adcore.AdThreads;
import adcore.AdapterCreator;
import adcore.BuiltAdRequest;
import adcore.InitStatusListener;
import adcore.LoadedNativeAd;
import adcore.NativeAdLoadedWrapper;
import adcore.NativeAdOptionsParcel;
import adcore.NativeMediaContent;
import adcore.RemoteAdManager;
import adcore.StubAdLoader;
import adcore.StubAdLoaderBuilder;
import adcore.VideoOptionsParcel;

import adinit.InitListener;
import adinit.InitStatus;

import adlog.AdLog;

import admob.AdError;
import admob.AdEventListener;
import admob.AdRequestSpec;
import admob.BannerSize;
import admob.BannerView;
import admob.NativeAdLoader;
import admob.RequestSettings;
import admob.VideoSettings;

import adsetup.InitNotifyTask;

import bootstrap.AdsBootstrap;

import connect.VpnStarter;

import databinding.FragmentHomeBinding;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.h_2;

import interstitial.AdLoadCallback;
import interstitial.AdLoader;

import nativeads.NativeAdItem;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;

import server.ServerInfo;

import hometasks.FragmentRefresher;
import hometasks.HideAnimationListener;
import hometasks.ServerConfigFetcher;
import hometasks.UiRefreshTask;
import hometasks.VpnFragment;

import timer.ConnectionTimer;

import androidx.lifecycle.ViewModelProvider;

import androidx.viewbinding.ViewBindings;

import vpncore.LogEntry;
import vpncore.UpdateManager;

import wrapper.ObjectWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vpn.hymo.antifilter.R;

/*
 Class responsible for tracking, connecting and disconnecting VPN connection.
 Also showing the required UI.
*/
public class HomeFragment extends Fragment implements h_2.c_2, h_2.a_2, h_2.b_2 {

    /**
     * Same object as ConnectionTimer.instance, assigned only when that instance is first created
     * in onCreateView. Its listener is replaced on each new view, it is started on each new
     * connection, and it is cancelled in onDestroy or on the first NOPROCESS.
     */
    public static ConnectionTimer connectionTimer;
    /**
     * Created in onCreateView only when bannerAdUnitId is longer than 3 characters and null
     * otherwise, which is why onPause, onResume and onDestroy check it before use.
     */
    public BannerView bannerAdView;
    /**
     * Milliseconds since connectStartMillis, recomputed on every timer tick while connected and
     * set back to 0 on ticks in any other state.
     */
    public static long connectedTimeMillis;
    /**
     * Wall-clock start of the current connection, taken in i1 only on the transition into state 2,
     * so repeated CONNECTED reports do not restart the count.
     */
    public static long connectStartMillis;

    //Native ad shown in the disconnect dialog
    public static NativeAdItem dialogNativeAd;

    //Native ad shown on the main page
    public static NativeAdItem mainNativeAd;
    /**
     * Looked up again from the current activity each time a main native ad arrives, so it follows
     * the newest view rather than the one bound when the load began.
     */
    public FrameLayout mainNativeAdContainer;
    /**
     * Built in onCreateView and nulled in onDestroyView; the static view fields below hold
     * references copied from it and are not cleared with it.
     */
    public static FragmentHomeBinding mainViews;
    public static int connectionState = 0;//0=notconnected,1=connecting,2=connected,3=disconnecting
    /**
     * Lets i1 act on a transition only once: the timer starts and the post-connect work runs when
     * entering 2 from another state, and the timer is cancelled when entering 0 from another
     * state.
     */
    public static int lastConnectionState = 0;//previous value of connectionState

    /**
     * Static copies of the binding's views, reassigned on each onCreateView; updateUi and the VPN
     * callbacks write through them, so they must not run before the first view is created.
     */
    public static ImageView uploadIcon;
    public static ImageView downloadIcon;
    public static ImageView connectingIcon;
    public static ImageView menuIcon;
    public static TextView statusText;
    public static TextView timeText;
    public static TextView downloadText;
    public static TextView uploadText;
    public static LinearLayout connectButton;
    public static ConstraintLayout downloadPanel;
    public static ConstraintLayout uploadPanel;
    public static LinearLayout connectingLayout;
    public static ConstraintLayout statusPanel;
    public static LinearLayout connectToggleLayout;
    /**
     * True means the fragment still has to register with h_2; onCreateView registers and clears
     * it, while onDestroy or a finishing activity in i1 unregister and set it back.
     */
    public static boolean registeredForVpnCallbacks = true;
    /**
     * Address ServerFetchThread tries not to pick again; it is set to the picked address when the
     * config holds several, and reset to this initial value after each successful list fetch.
     */
    public static String lastServerAddress = "825";
    /**
     * Address pickRandomServer tries not to pick again; no code in this class assigns it after
     * initialisation.
     */
    public static String previousServerAddress = "962";
    /**
     * Allows a single retry of a failed server-list fetch; the error handlers clear it on the
     * first failure and from then on fall back to connectToRandomServer when the fetch was meant
     * to connect.
     */
    public static boolean canRetryServerFetch = true;
    /**
     * Counts connectToServer calls since the last reset; it is reset before each user-started
     * connect and on a disconnect from the interstitial callbacks, and its value decides which
     * delayed task connectToServer posts.
     */
    public static int connectAttempts = 0;

    /**
     * Rebuilt by buildDisconnectDialog; showDisconnectDialog reuses it only while the dialog's
     * native ad is loaded or loading.
     */
    public Dialog disconnectDialog;
    /**
     * One Volley queue shared by every server-list fetch; fetchServerList clears its disk cache
     * before each fetch so the GET is not answered from an old cached body.
     */
    public static RequestQueue requestQueue = Volley.newRequestQueue(G.appContext);

    /**
     * Set true by onStop() and false by onResume(). While true, a freshly loaded interstitial is not shown
     * directly; in state 3 the activity is reopened instead.
     */
    public static boolean isResumed = false;

    /**
     * True after updateUi draws state 0 and false after it draws state 2; onStop copies it to tell
     * a connection still being set up from an established one.
     */
    public static boolean isNotConnected = true;

    /**
     * Last interstitial that loaded, set to null when a load fails; every show checks it together
     * with interstitialLoaded.
     */
    public static AdLoader interstitialAd;
    /**
     * Set whenever loadInterstitialAd is called, even when no load starts. It is cleared when the
     * ad is shown on load, when a load fails, or when a disconnect runs from the load callback.
     * The 5 second fallback in the disconnect dialog stops the VPN only while it is still true.
     */
    public static boolean interstitialPending = false;
    /**
     * Snapshot of isNotConnected taken in onStop before the disconnect-on-exit check.
     */
    public static boolean wasNotConnectedOnResume = true;
    /**
     * Keeps loadInterstitialAd from starting a second load while one is in flight; it is set after
     * the load starts and cleared in both callbacks.
     */
    public static boolean interstitialLoading = false;
    public static boolean interstitialLoaded = false;
    /**
     * These unit ids are read from default preferences once, when the class is initialised, so
     * later preference changes need a new process. Every ad path treats an id of 3 characters or
     * fewer as disabled.
     */
    public static final String fullAdUnitId = PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("adunitfullad", "");
    public static final String bannerAdUnitId = PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("adunitbannerad", "");
    public static final String nativeAdUnitId = PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("adunitnativead", "");
    /**
     * Unit for the native ad on the home page, kept apart from nativeAdUnitId, which serves the ad
     * inside the disconnect dialog.
     */
    public static final String mainNativeAdUnitId = PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("adunitnativeadmain", "");
    /**
     * Set by the dialog ad listener's onAdLoaded and cleared on failure, on a render failure or
     * when onDestroy drops the ad. Together with dialogAdLoading it decides whether an existing
     * dialog can be reused.
     */
    public static boolean dialogAdLoaded = false;
    public static boolean dialogAdLoading = false;
    /**
     * True while the status panel is meant to be on screen, so onCreateView can restore it without
     * animation and a tap while connecting can cancel.
     */
    public static boolean slideInShown = false;

    // Latest byte counts not yet added to the saved totals
    public long pendingUploadBytes = 0;
    /**
     * q0 replaces these with its latest counts rather than adding to them, so saveTrafficUsage
     * adds each one to the saved total once and then zeroes it.
     */
    public long pendingDownloadBytes = 0;

    /**
     * Keeps the panel INVISIBLE while it slides up from 200 px below over 1000 ms and makes it
     * VISIBLE only when the animation ends. Fill-after is off, so the final state comes from the
     * listener and not from the animation.
     */
    public void slideInStatusPanel() {
        slideInShown = true;
        statusPanel.setVisibility(View.INVISIBLE);

        TranslateAnimation anim = new TranslateAnimation(0, 0, 200, 0);
        anim.setDuration(1000);
        anim.setFillAfter(false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is switched here because the panel stayed INVISIBLE for the whole
                // slide; clearAnimation detaches the finished animation.
                statusPanel.setVisibility(View.VISIBLE);
                statusPanel.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        statusPanel.setAnimation(anim);
        statusPanel.startAnimation(anim);
    }

    /**
     * Fades the connecting icon in over 700 ms and out over the next 700 ms, repeating without
     * end. The null check stops a second call in state 1 or 3 from restarting the pulse, and
     * updateUi clears the animation in states 0 and 2 so the next call starts a fresh one.
     */
    public void startConnectingAnimation() {
        if (connectingIcon.getAnimation() == null) {
            AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
            alpha.setInterpolator(new DecelerateInterpolator());
            alpha.setDuration(700);
            alpha.setRepeatCount(-1);

            AlphaAnimation alpha2 = new AlphaAnimation(1.0f, 0.0f);
            alpha2.setInterpolator(new AccelerateInterpolator());
            alpha2.setStartOffset(700);
            alpha2.setDuration(700);
            alpha2.setRepeatCount(-1);

            // Passing false keeps each child's own interpolator, so the fade-in decelerates and
            // the fade-out accelerates.
            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(alpha);
            animation.addAnimation(alpha2);
            animation.setRepeatCount(-1);

            connectingIcon.setAnimation(animation);
            connectingIcon.startAnimation(animation);
        }
    }

    //INTERSTITIAL AD
    public void loadInterstitialAd(boolean showImmediately, boolean closeApp, boolean clicked, boolean autoRestart2) {
        // Starts one interstitial load unless one is in flight, in which case only updateUi runs.
        // With showImmediately the ad is shown on arrival while the activity is not stopped.
        // Without it, a load that finishes during a disconnect (state 3) completes that disconnect
        // through saveTrafficUsage.
        final boolean autoRestart = autoRestart2;
        interstitialPending = true;
        // With no interstitial unit configured nothing runs, not even updateUi, although
        // interstitialPending has already been set.
        if (fullAdUnitId.length() > 3) {
            if (!interstitialLoading) {
                AdRequestSpec adRequest = new AdRequestSpec(new AdRequestSpec.Builder());
                final boolean showAd = showImmediately;
                final boolean updateViews = clicked;
                AdLoader.load(G.currentActivity, fullAdUnitId, adRequest, new AdLoadCallback() {
                    @Override
                    public void onAdLoaded(Object loadedAd) {
                        AdLoader ad = (AdLoader) loadedAd;
                        interstitialAd = ad;
                        interstitialLoading = false;
                        interstitialLoaded = true;
                        if (showAd) {
                            interstitialPending = false;
                            // isResumed is true after onStop, so the ad is shown directly only
                            // while the activity is still visible.
                            if (!isResumed) {
                                try {
                                    interstitialAd.show(G.currentActivity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // When the activity is stopped during a disconnect it is reopened
                                // with openWhenDisconnected, and onCreateView answers that action
                                // by showing the ad loaded here.
                                if (connectionState == 3) {
                                    try {
                                        Intent intent = new Intent("com.valtavo.myvpn.action.openWhenDisconnected");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        G.appContext.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } else {
                            // Without an immediate show, only a load that finishes in state 3
                            // changes anything: pending is cleared, attempts reset and the VPN
                            // stopped; autoRestart on its own has no effect in this branch.
                            if (autoRestart || connectionState == 3) {
                                if (connectionState == 3) {
                                    interstitialPending = false;
                                    connectAttempts = 0;
                                    saveTrafficUsage();
                                }
                            }
                        }
                        // Both listeners receive the load callback object itself, since this
                        // inside the anonymous class refers to the callback and not to the
                        // fragment.
                        ad.setContentCallback(new InterstitialContentCallback(this));
                        ad.setPaidEventListener(new InterstitialPaidListener(this));
                    }

                    @Override
                    public void onAdFailedToLoad(AdError loadAdError) {
                        interstitialLoading = false;
                        // A failed load ends the pending state, so the disconnect dialog's 5 s
                        // fallback does not stop a connection made since.
                        interstitialPending = false;
                        interstitialAd = null;
                        String error = String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.domain,
                                loadAdError.code,
                                loadAdError.message);
                        // A failed load during a disconnect still stops the VPN, so the user's
                        // disconnect goes through without an ad.
                        if (autoRestart || connectionState == 3) {
                            if (connectionState == 3) {
                                connectAttempts = 0;
                                saveTrafficUsage();
                            }
                        }
                        // Only callers that pass clicked as true, which are the CONNECTED path in
                        // i1, get a redraw when the load fails.
                        if (updateViews) {
                            updateUi();
                        }
                    }
                });
                // Set after the load starts; both callbacks clear it, so a new load can begin only
                // after the previous one has finished one way or the other.
                interstitialLoading = true;
            } else {
                updateUi();
            }
        }
    }

    /**
     * Requests the home-page native ad only while connected and when its unit id is configured. On
     * success it destroys any previous mainNativeAd, keeps the new one and inflates
     * ad_unified_main into the activity's fl_adplaceholder_main. It is called from onCreateView
     * and once per new connection from i1.
     */
    public final void loadMainNativeAd() {
        if (mainNativeAdUnitId.length() > 3) {
            //Only while connected
            if (connectionState == 2) {
                // checkNotNull throws when there is no current activity, so such a call fails
                // before any loader is built.
                final Activity context = G.currentActivity;
                com.google.android.gms.common.internal.Preconditions.checkNotNull(context, "context cannot be null");
                AdClientFactory clientFactory = AdClientRegistry.instance.clientFactory;
                AdapterCreator adapterCreator = new AdapterCreator();
                // The listeners and options below are set on this builder before build(), which is
                // the order the loader needs them in.
                AdLoaderBuilder loaderBuilder = (AdLoaderBuilder) new AdLoaderBuilderCall(clientFactory, context, mainNativeAdUnitId, adapterCreator).execute(context, false);
                NativeAdItem.LoadListener cback = new NativeAdItem.LoadListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAdItem ad) {
                        //AD LOADED
                        boolean isDestroyed;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            isDestroyed = G.currentActivity.isDestroyed();
                        } else {
                            isDestroyed = false;
                        }
                        // An ad that arrives after the activity began closing or changing
                        // configuration is destroyed at once rather than attached to a window that
                        // is going away.
                        if (isDestroyed || G.currentActivity.isFinishing() || G.currentActivity.isChangingConfigurations()) {
                            ad.destroy();
                            return;
                        }
                        // Only one main ad is held at a time; the old one is destroyed before the
                        // reference is replaced.
                        if (mainNativeAd != null) {
                            mainNativeAd.destroy();
                        }
                        mainNativeAd = ad;

                        try {
                            //ALWAYS RELOAD CONTAINER
                            mainNativeAdContainer = (FrameLayout) G.currentActivity.findViewById(R.id.fl_adplaceholder_main);
                            mainNativeAdContainer.removeAllViews();
                            NativeAdView adView =
                                    (NativeAdView) HomeFragment.this.getLayoutInflater().inflate(R.layout.ad_unified_main, null);
                            populateNativeAd(ad, adView);
                            mainNativeAdContainer.addView(adView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                try {
                    // RemoteExceptions while configuring the builder are only logged, and the load
                    // below still goes ahead with whatever was set.
                    loaderBuilder.addNativeAdListener(new NativeAdLoadedWrapper(cback));
                } catch (RemoteException e2) {
                    AdLog.warn("Failed to add google native ad listener", e2);
                }
                // Video in the native ad starts muted through the VideoOptionsParcel wrapped
                // around these settings.
                VideoSettings.Builder builder = new VideoSettings.Builder();
                builder.startMuted = true;
                VideoSettings adOptions = new VideoSettings(builder);
                try {
                    loaderBuilder.setNativeAdOptions(new NativeAdOptionsParcel(4, false, -1, false, 1, new VideoOptionsParcel(adOptions), false, 0));
                } catch (RemoteException e3) {
                    AdLog.warn("Failed to specify native ad options", e3);
                }
                // On failure the error is only formatted; nothing retries, so the placeholder
                // keeps whatever it already showed.
                AdEventListener adl = new AdEventListener() {
                    @Override
                    public void onAdFailedToLoad(AdError adError) {
                        //AD FAILED
                        String error = String.format(
                                "domain: %s, code: %d, message: %s",
                                adError.domain,
                                adError.code,
                                adError.message);

                    }

                    @Override
                    public void onAdLoaded() {
                    }
                };
                try {
                    loaderBuilder.setAdListener(new AdListenerWrapper(adl));
                } catch (RemoteException e10) {
                    AdLog.warn("Failed to set AdListener.", e10);
                }
                NativeAdLoader adLoader;
                try {
                    // If build fails remotely a StubAdLoader takes its place, so adLoader is never
                    // null for the loadAd call below.
                    adLoader = new NativeAdLoader(context, loaderBuilder.build(), AdRequestConverter.instance);
                } catch (RemoteException e11) {
                    AdLog.error("Failed to build AdLoader.", e11);
                    StubAdLoaderBuilder stubBuilder = new StubAdLoaderBuilder();
                    adLoader = new NativeAdLoader(context, new StubAdLoader(stubBuilder), AdRequestConverter.instance);
                }
                AdRequestData builder2 = new AdRequestData();
                builder2.testDevices.add("TEST_DEVICE_ID_PLACEHOLDER");
                BuiltAdRequest adRequest = new BuiltAdRequest(builder2);
                try {
                    // The converter turns the built request into the loader's request form; a
                    // RemoteException here is only logged.
                    adLoader.loader.loadAd(adLoader.converter.convert(adLoader.context, adRequest));
                } catch (RemoteException e12) {
                    AdLog.error("Failed to load ad.", e12);
                }
            }
        }
    }

    //Connect to server from server list
    public boolean connectToServer(ServerInfo serverObj) {

        // Returns false only when no network is available; otherwise it returns true even if
        // starting the VPN throws inside the try.
        boolean conSuccessful = false;

        if (G.isNetworkAvailable()) {
            conSuccessful = true;
            try {
                // config, username and password come from the ServerInfo built from the chosen
                // JSON entry.
                String selected = (String) serverObj.config;

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // The still-encrypted config is saved as lastVPN before decrypting, and
                // connectToRandomServer compares new picks against that saved value.
                edit.putString("lastVPN", selected);
                edit.commit();

                // VpnStarter receives the current activity, the decrypted config, an empty second
                // string and the server's username and password.
                selected = G.decryptString(selected);

                VpnStarter.start(G.currentActivity, selected, "", (String) serverObj.username, (String) serverObj.password);

                // The first attempt posts FragmentRefresher after 10 s and the second posts
                // UiRefreshTask after 5 s; the third and later attempts post nothing until
                // connectAttempts is reset.
                connectAttempts++;
                Handler handler = new Handler();
                if (connectAttempts == 1) {
                    handler.postDelayed(new FragmentRefresher(this), 10000);
                } else if (connectAttempts == 2) {
                    handler.postDelayed(new UiRefreshTask(this), 5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return conSuccessful;
    }

    /**
     * Besides saving usage, this ends the connection: it clears the openapp flag, adds pending
     * byte counts above 100 to the all-time totals, zeroes them and calls UpdateManager.stopVpn().
     * It returns false only if one of those steps throws.
     */
    public boolean saveTrafficUsage() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(G.appContext);
        SharedPreferences.Editor edit = mPrefs.edit();
        // openapp is cleared first, before anything inside the try can fail.
        edit.putBoolean("openapp", false);
        edit.commit();

        boolean isNotFailed = true;

        try {
            // Counts of 100 bytes or fewer stay pending. For example, with 5,000 stored and 2,048
            // pending, 7,048 is saved and the pending count drops to 0.
            if (pendingUploadBytes > 100) {
                //Save traffic usage locally
                long allTime = G.getAllTimeUploadUsage();
                allTime = allTime + pendingUploadBytes;
                SharedPreferences mPrefs2 = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                SharedPreferences.Editor edit2 = mPrefs2.edit();
                edit2.putLong("alltimeuploadusage", allTime);
                edit2.commit();

                pendingUploadBytes = 0;
            }
            if (pendingDownloadBytes > 100) {
                //Save traffic usage locally
                long allTime = G.getAllTimeDownloadUsage();
                allTime = allTime + pendingDownloadBytes;
                SharedPreferences mPrefs2 = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                SharedPreferences.Editor edit2 = mPrefs2.edit();
                edit2.putLong("alltimedownloadusage", allTime);
                edit2.commit();

                pendingDownloadBytes = 0;
            }

            // stopVpn runs even when no bytes were saved, so every caller of this method
            // disconnects.
            UpdateManager.stopVpn();

        } catch (Exception e) {
            e.printStackTrace();
            isNotFailed = false;
        }

        return isNotFailed;
    }

    //Create a view binder with Fragment and ViewModel
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The fragment first registers itself as G.currentFragment. It then binds the views,
        // starts the ad requests and restores the status panel. Next it handles the intent action
        // the activity was opened with, wires the clicks, registers for VPN callbacks and attaches
        // the timer listener, and it returns the inflated root.
        G.currentFragment = this;
        VpnFragment notificationsViewModel =
                new ViewModelProvider(this).get(VpnFragment.class);
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        View view = root;

        // Each required view is found by id and checked in the loop below before the binding is
        // built.
        LinearLayout adMobView = ViewBindings.findChildViewById(view, R.id.adMobView);
        ConstraintLayout disconnectPanel = ViewBindings.findChildViewById(view, R.id.cnlytmaindisconnect);
        ConstraintLayout downloadLayout = ViewBindings.findChildViewById(view, R.id.cytmaindownload);
        ConstraintLayout uploadLayout = ViewBindings.findChildViewById(view, R.id.cytmainupload);
        FrameLayout mainAdPlaceholder = ViewBindings.findChildViewById(view, R.id.fl_adplaceholder_main);
        ImageView imageView2 = ViewBindings.findChildViewById(view, R.id.imageView2);
        ImageView imageView3 = ViewBindings.findChildViewById(view, R.id.imageView3);
        ImageView connectingImage = ViewBindings.findChildViewById(view, R.id.imgbuttonconnecting);
        ImageView offImage = ViewBindings.findChildViewById(view, R.id.imgbuttonoff);
        ImageView onImage = ViewBindings.findChildViewById(view, R.id.imgbuttonon);
        ImageView menuImage = ViewBindings.findChildViewById(view, R.id.imgmainmenuicon);
        ImageView sliderLogo = ViewBindings.findChildViewById(view, R.id.imgmainsliderlogo);
        LinearLayout connectClickLayout = ViewBindings.findChildViewById(view, R.id.lytconnectclick);
        LinearLayout connectNoticeLayout = ViewBindings.findChildViewById(view, R.id.lytmainconnectnotice);
        LinearLayout disconnectLayout = ViewBindings.findChildViewById(view, R.id.lytmaindisconnet);
        TextView connectText = ViewBindings.findChildViewById(view, R.id.txtmainconnect);
        TextView connectNoticeText = ViewBindings.findChildViewById(view, R.id.txtmainconnectnotice);
        TextView disconnectText = ViewBindings.findChildViewById(view, R.id.txtmaindisconnect);
        TextView downloadTextView = ViewBindings.findChildViewById(view, R.id.txtmaindownload);
        TextView timeTextView = ViewBindings.findChildViewById(view, R.id.txtmaintime);
        TextView uploadTextView = ViewBindings.findChildViewById(view, R.id.txtmainupload);

        //Binding fails on the first required view that is missing
        View[] requiredViews = {adMobView, disconnectPanel, downloadLayout, uploadLayout, mainAdPlaceholder,
                imageView2, imageView3, connectingImage, offImage, onImage, menuImage, sliderLogo,
                connectClickLayout, connectNoticeLayout, disconnectLayout, connectText, connectNoticeText,
                disconnectText, downloadTextView, timeTextView, uploadTextView};
        int[] requiredIds = {R.id.adMobView, R.id.cnlytmaindisconnect, R.id.cytmaindownload, R.id.cytmainupload,
                R.id.fl_adplaceholder_main, R.id.imageView2, R.id.imageView3, R.id.imgbuttonconnecting,
                R.id.imgbuttonoff, R.id.imgbuttonon, R.id.imgmainmenuicon, R.id.imgmainsliderlogo,
                R.id.lytconnectclick, R.id.lytmainconnectnotice, R.id.lytmaindisconnet, R.id.txtmainconnect,
                R.id.txtmainconnectnotice, R.id.txtmaindisconnect, R.id.txtmaindownload, R.id.txtmaintime,
                R.id.txtmainupload};
        // The first null view throws with its resource name; for example, a layout missing
        // txtmaintime fails here, and no static view field is assigned.
        for (int i = 0; i < requiredViews.length; i++) {
            if (requiredViews[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(requiredIds[i])));
            }
        }

        // The root is cast to ConstraintLayout, so the layout's root element has to be one.
        mainViews = new FragmentHomeBinding((ConstraintLayout) view, adMobView,
                disconnectPanel, downloadLayout, uploadLayout, mainAdPlaceholder,
                imageView2, imageView3, connectingImage, offImage, onImage,
                menuImage, sliderLogo, connectClickLayout, connectNoticeLayout, disconnectLayout,
                connectText, connectNoticeText, disconnectText, downloadTextView, timeTextView,
                uploadTextView);

        // In state 0 the splash interstitial is shown again when Splash2 holds a loader and its
        // adShown flag is set.
        if (connectionState == 0) {
            if (Splash2.adLoader != null && Splash2.adShown) {
                Splash2.adLoader.show(G.currentActivity);
            }
        }

        // A view recreated while connected pre-builds the disconnect dialog without showing it,
        // but only when no dialog ad is loaded or loading, so an existing ad is kept.
        if(connectionState==2){
            if(!dialogAdLoaded&&!dialogAdLoading){
                buildDisconnectDialog(false,false);
            }
        }

        //Mark the app as open
        SharedPreferences mPrefs2 = PreferenceManager.getDefaultSharedPreferences(G.appContext);
        // openapp is set on every view creation and cleared again by saveTrafficUsage.
        SharedPreferences.Editor edit = mPrefs2.edit();
        edit.putBoolean("openapp", true);
        edit.commit();

        //UI elements
        connectingIcon = mainViews.connectingIcon;
        // These copies are what updateUi and the callbacks use; each new view overwrites them.
        uploadIcon = mainViews.uploadIcon;
        downloadIcon = mainViews.downloadIcon;
        menuIcon = mainViews.menuIcon;
        statusText = mainViews.statusText;
        timeText = mainViews.timeText;
        downloadText = mainViews.downloadText;
        uploadText = mainViews.uploadText;
        connectButton = mainViews.connectButton;
        downloadPanel = mainViews.downloadPanel;
        uploadPanel = mainViews.uploadPanel;

        connectingLayout = mainViews.connectingLayout;
        statusPanel = mainViews.statusPanel;
        connectToggleLayout = mainViews.connectToggleLayout;
        // The connecting overlay starts hidden; updateUi shows it in state 1 only when
        // disconnect-on-exit is enabled.
        connectingLayout.setVisibility(View.GONE);

        //Initialize the mobile ads SDK
        Activity activity = G.currentActivity;
        // The listener has an empty body; it only fills the slot the registration below needs.
        InitListener cback = new InitListener() {
            @Override
            public void onComplete(InitStatus status) {
            }
        };
        i0_2 settingManager = i0_2.a();
        // Under the lock on settingManager.b, one of three branches runs. If d is set the listener
        // is only queued, and if e is set c() is called. Otherwise d is set before setup, so later
        // calls take the first branch.
        synchronized (settingManager.b) {
            if (settingManager.d) {
                i0_2.a().a.add(cback);
            } else if (settingManager.e) {
                settingManager.c();
            } else {
                settingManager.d = true;
                i0_2.a().a.add(cback);
                if (activity == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                try {
                    if (AdsBootstrap.instance == null) {
                        AdsBootstrap.instance = new AdsBootstrap(10);
                    }
                    AdsBootstrap.instance.prepare(activity, null);
                    settingManager.d(activity);
                    settingManager.c.S2(new InitStatusListener(settingManager));
                    settingManager.c.p2(new AdapterCreator());
                    settingManager.c.b();
                    settingManager.c.O0(null, new ObjectWrapper<>(null));
                    AdFlags.initialize(activity);
                    AdFlag<Boolean> initFlag = AdFlags.initializationEnabled;
                    // When the initialization flag is off and b() does not end in "0", setup ends
                    // early and InitNotifyTask is posted to the main handler with the listener.
                    if (!AdFlagHolder.instance.flags.getValue(initFlag).booleanValue()
                            && !settingManager.b().endsWith("0")) {
                        AdLog.info("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        settingManager.g = new AdsBootstrap(settingManager);
                        AdThreads.mainHandler.post(new InitNotifyTask(settingManager, cback));
                    }
                } catch (RemoteException e) {
                    AdLog.warn("MobileAdsSettingManager initialization failed", e);
                }
            }
        }

        // An empty device list and these fixed values are stored as the request configuration
        // under the same lock used above.
        ArrayList<String> deviceIds = new ArrayList<>();
        RequestSettings configuration = new RequestSettings(-1, -1, null,
                deviceIds);
        i0_2 p1 = i0_2.a();
        synchronized (p1.b) {
            p1.f = configuration;
        }

        loadMainNativeAd();

        // The banner is added to adMobView only for a configured unit, using the same
        // more-than-3-characters rule as the other ads.
        if (bannerAdUnitId.length() > 3) {
            LinearLayout lay = mainViews.adMobView;
            bannerAdView = new BannerView(G.appContext);
            bannerAdView.setAdSize(BannerSize.standard);
            bannerAdView.setAdUnitId(bannerAdUnitId);
            lay.addView(bannerAdView);
            AdRequestSpec adRequest = new AdRequestSpec(new AdRequestSpec.Builder());
            // Start loading the ad in the background.
            bannerAdView.a(adRequest);
        }

        // slideInShown survives view recreation, so the panel is restored directly without
        // replaying the slide.
        if (slideInShown) {
            statusPanel.setVisibility(View.VISIBLE);
        } else {
            statusPanel.setVisibility(View.GONE);
        }

        //SHOW NOTIFICATION ACTION
        String action = G.currentActivity.getIntent().getAction();
        // The activity's intent action picks what happens when the view is created; the same
        // action is handled again on every recreation while the activity keeps that intent.
        if (action != null) {
            // Disconnect from the notification preloads an interstitial if none is ready and then
            // opens the dialog; while connecting, the dialog opens only when the status panel is
            // already showing.
            if (action.equals("com.valtavo.myvpn.action.openFromNotifDisConnect")) {
                if (interstitialAd != null && interstitialLoaded) {
                    //Show on open now or disconnect
                } else {
                    loadInterstitialAd(false, false, false,false);
                }
                if (connectionState == 1) {
                    if (statusPanel.getVisibility() == View.VISIBLE) {
                        showDisconnectDialog();
                    }
                } else if (connectionState == 2) {
                    showDisconnectDialog();
                }
            } else if (action.equals("com.valtavo.myvpn.action.openFromNotif")) {
                // When G.isForceStay() is set, a ready ad is shown or a load is started that shows
                // on arrival; otherwise the ad is only preloaded. Nothing happens unless connected
                // with a unit configured.
                if (fullAdUnitId.length() > 3 && connectionState == 2) {
                    if (interstitialAd != null && interstitialLoaded) {
                        if (G.isForceStay()) {
                            interstitialAd.show(G.currentActivity);
                        }
                    } else {
                        if (G.isForceStay()) {
                            loadInterstitialAd(true, false, false, false);
                        } else {
                            loadInterstitialAd(false, false, false, false);
                        }
                    }
                }
            } else if (action.equals("com.valtavo.myvpn.action.openNotifDiconnectServer")) {
                //Disconnect now and reset the state shortly after
                saveTrafficUsage();
                // After 600 ms the state is forced to 0 and redrawn, regardless of any state
                // callbacks that arrived in between.
                Handler timedExec = new Handler();
                timedExec.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectionState = 0;
                        updateUi();
                    }
                }, 600);

            } else if (action.equals("com.valtavo.myvpn.action.openWhenDisconnected")) {
                // This action comes from the interstitial callback when a disconnect finishes
                // while the activity is stopped, and it shows the ad loaded then.
                if (interstitialAd != null && interstitialLoaded) {
                    interstitialAd.show(G.currentActivity);
                }
            }
        } else {
            // Opened without an action while connected: the ad is preloaded, or with isForceStay
            // it is shown at once or loaded to show on arrival.
            if (!G.isForceStay()) {
                if (interstitialAd != null && interstitialLoaded) {
                    //Already loaded, nothing to do
                } else {
                    if (connectionState == 2) {
                        loadInterstitialAd(false, false, false, false);
                    }
                }
            } else {
                if (interstitialAd != null && interstitialLoaded) {
                    interstitialAd.show(G.currentActivity);
                } else {
                    if (connectionState == 2) {
                        loadInterstitialAd(true, true, false, false);
                    }
                }
            }

        }


        // Redraws for the current state only after every static view field has been assigned.
        updateUi();

        //OPEN DRAWER
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer of the hosting MainActivity; any exception is caught and
                // ignored, so the tap then does nothing.
                try {
                    MainActivity x = null;
                    if (HomeFragment.this.getActivity() == null) {
                        x = null;
                    } else {
                        x = (MainActivity) HomeFragment.this.getActivity();
                    }
                    x.drawerLayout.openDrawer(Gravity.START);
                } catch (Exception e) {
                }
            }
        });


        //##############CONNECTION BUTTON ACTION############

        connectToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle taps do nothing when idle or disconnecting, stop the VPN while connecting
                // without changing the state, and open the disconnect dialog while connected.
                if (connectionState == 0 || connectionState == 3) {

                } else if (connectionState == 1) {
                    saveTrafficUsage();
                } else {
                    //DISCONNECTING dialog
                    showDisconnectDialog();
                }

            }
        });

        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // VpnService.prepare returns an Intent only while the user has not yet granted VPN
                // permission. The answer arrives in onActivityResult, which repeats the connect
                // steps below.
                if (connectionState == 0) {
                    //Get permission
                    Intent vpnPrepareIntent = VpnService.prepare(G.appContext);
                    if (vpnPrepareIntent != null) {
                        //Ask for the VPN permission with request code 1, the result arrives in onActivityResult
                        startActivityForResult(vpnPrepareIntent, 1);
                    } else {

                        if (G.isNetworkAvailable()) {

                            //Check for vpn config
                            try {
                                // The dot count in the toast tells which branch ran: two or three
                                // for the two config checks and one when decrypting throws. When
                                // neither check matches, no toast appears and nothing else depends
                                // on it.
                                if (G.decryptString(G.getVpnConfAddress()).equals("404")) {
                                    Toast.makeText(G.appContext, "Connecting..", Toast.LENGTH_SHORT).show();
                                } else if (G.decryptString(G.getVpnConfAddress()).length() > 5) {
                                    Toast.makeText(G.appContext, "Connecting...", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Toast.makeText(G.appContext, "Connecting.", Toast.LENGTH_SHORT).show();
                            }


                            //Starting new VPN Connection
                            connectAttempts = 0;
                            // A list read more than ten minutes (10 × 60,000 ms) ago is fetched
                            // again first, with the state shown as connecting meanwhile. For
                            // example, a list read 9 minutes ago connects straight from the cache.
                            if (System.currentTimeMillis() > (G.getVpnConfLastReadTime() + (10 * 60000))) {
                                connectionState = 1;
                                updateUi();
                                fetchServerList(true);
                            } else {
                                connectToRandomServer();
                            }
                        } else {
                            Toast.makeText(G.appContext, "No Internet Access", Toast.LENGTH_LONG).show();
                        }

                    }
                } else if (connectionState == 1) {
                    // While connecting, a tap with no network stops the VPN but leaves the state
                    // unchanged unless the panel is shown.
                    if (!G.isNetworkAvailable()) {
                        saveTrafficUsage();
                    }
                    // Cancelling resets the state to 0 only when slideInShown is set. The VPN is
                    // stopped first unless h_2.n already reports failed authentication or not
                    // connected.
                    if (slideInShown) {
                        boolean isVPNActive = h_2.n != de.blinkt.openvpn.core.a_2.LEVEL_AUTH_FAILED &&
                                h_2.n != de.blinkt.openvpn.core.a_2.LEVEL_NOTCONNECTED;
                        if (isVPNActive) {
                            saveTrafficUsage();
                        }
                        connectionState = 0;
                        updateUi();
                    }
                } else if (connectionState == 2) {
                    showDisconnectDialog();
                }

            }
        });

        // Registration runs only while the flag is true and clears it, so views recreated while
        // registered do not register a second time.
        if (registeredForVpnCallbacks) {
            registeredForVpnCallbacks = false;
            // Register for byte count updates
            h_2.b(this);
            //Register for notifications for state updates from VPN connections
            h_2.a(this);
            synchronized (h_2.class) {
                // The addition to h_2.b is made under the class lock, as is its removal in
                // onDestroy and i1.
                h_2.b.add(this);
            }
        }

        //Create the shared timer once
        if (ConnectionTimer.instance == null) {
            ConnectionTimer.instance = new ConnectionTimer(84000000, 1000);
            connectionTimer = ConnectionTimer.instance;
        }

        if (connectionTimer != null) {
            // The listener is replaced on each onCreateView, so ticks write into the newest
            // timeText.
            connectionTimer.listener = new ConnectionTimer.TickListener() {
                @Override
                public void onTimeUpdate(String timeUpHours) {
                    if (connectionState == 2) {//ONLY COUNT IN CONNECTED STATE
                        // For example, 3,725,000 ms elapsed gives 01:02:05; hours wrap at 24, so
                        // 25 hours shows as 01.
                        connectedTimeMillis = Calendar.getInstance().getTimeInMillis() - connectStartMillis;
                        long millis = connectedTimeMillis;
                        String seconds = padTwoDigits((int) (millis / 1000) % 60);
                        String minutes = padTwoDigits((int) ((millis / (1000 * 60)) % 60));
                        String hours = padTwoDigits((int) ((millis / (1000 * 60 * 60)) % 24));
                        String value = hours + ":" + minutes + ":" + seconds;
                        //SHOW IN UI THIS
                        if (G.appActive) {
                            timeText.setText(value);
                        }
                    } else {
                        connectedTimeMillis = 0;
                    }
                }

            };
            // Restarts ticking for a view recreated while connected, because the timer is
            // cancelled in onDestroy().
            if (connectionState == 2) {
                connectionTimer.start();
            }
        }
        return root;
    }

    /**
     * Decides whether the fragment stays registered for VPN callbacks and releases the banner, the
     * timer and any ads not needed for an active connection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //Keep the VPN callbacks while connecting unless the app disconnects on exit
        if (connectionState == 1 && !G.isDisconnectOnExit()) {
            // While connecting without disconnect-on-exit the fragment stays registered and the
            // flag stays false, so the next onCreateView does not register again. In every other
            // case it unregisters and sets the flag, so the next view registers afresh.
            registeredForVpnCallbacks = false;
        } else {
            // Remove the byte count callback so counts are not passed to a defunct fragment
            h_2.s(this);
            //Remove notifications for state change
            h_2.r(this);
            synchronized (h_2.class) {
                h_2.b.remove(this);
            }
            registeredForVpnCallbacks = true;

        }

        //BANNER AD
        com.google.android.gms.ads.b_2 bannerView = this.bannerAdView;
        // The banner's ad manager is destroyed through the view's internal manager; a
        // RemoteException is only logged.
        if (bannerView != null) {
            h0_2 bannerManager = bannerView.g;
            try {
                RemoteAdManager adManager = bannerManager.i;
                if (adManager != null) {
                    adManager.destroy();
                }
            } catch (RemoteException e) {
                AdLog.warnRemote("#007 Could not call remote method.", e);
            }
        }
        // Native ads are kept while connected, so a recreated view can reuse them, and destroyed
        // in any other state.
        if (dialogNativeAd != null && connectionState != 2) {
            dialogNativeAd.destroy();
            dialogAdLoaded = false;
        }
        // The timer is cancelled even while connected; onCreateView restarts it when the view is
        // recreated in state 2.
        if (connectionTimer != null) {
            connectionTimer.cancel();
        }
        if (mainNativeAd != null && connectionState != 2) {
            mainNativeAd.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the binding reference is released; the static view fields still point at the old
        // views until the next onCreateView.
        mainViews = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        //BANNER AD
        com.google.android.gms.ads.b_2 bannerView = this.bannerAdView;
        // Pauses the banner's ad manager; onResume resumes it the same way, and a RemoteException
        // is only logged.
        if (bannerView != null) {
            h0_2 bannerManager = bannerView.g;
            try {
                RemoteAdManager adManager = bannerManager.i;
                if (adManager != null) {
                    adManager.pause();
                }
            } catch (RemoteException e) {
                AdLog.warnRemote("#007 Could not call remote method.", e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //BANNER AD
        com.google.android.gms.ads.b_2 bannerView = this.bannerAdView;
        if (bannerView != null) {
            h0_2 bannerManager = bannerView.g;
            try {
                RemoteAdManager adManager = bannerManager.i;
                if (adManager != null) {
                    adManager.resume();
                }
            } catch (RemoteException e) {
                AdLog.warnRemote("#007 Could not call remote method.", e);
            }
        }
        G.appActive = true;//SET BACK APP ACTIVE BOOL
        // Clearing isResumed lets an interstitial that loads from now on be shown directly again.
        isResumed = false;

    }

    @Override
    public void onStop() {
        super.onStop();
        wasNotConnectedOnResume = isNotConnected;
        isResumed = true;
        // A connection still being set up (state not 0 and not yet drawn as connected) is stopped
        // on leaving when G.isDisconnectOnExit() is set; an established one is kept.
        if (connectionState != 0) {
            if (wasNotConnectedOnResume) {
                if (G.isDisconnectOnExit()) {
                    saveTrafficUsage();
                }
            }
        }
        // The main native ad is destroyed unless connected, the same rule as in onDestroy().
        if (mainNativeAd != null && connectionState != 2) {
            mainNativeAd.destroy();
        }
    }

    //Update server lists
    public void fetchServerList(boolean connectAfter) {
        // The cache is cleared so the next GET goes to the network; if the cache is not a
        // DiskBasedCache the cast throws and is ignored.
        try {
            ((DiskBasedCache) requestQueue.getCache()).clear();
        } catch (Exception e) {
        }
        // The fetch starts on a new ServerFetchThread, and connectAfter travels with it to the
        // response handlers, which call connectToRandomServer on success when it is set.
        new ServerFetchThread(this, connectAfter).start();
    }

    /**
     * Picks a server from the cached list in G.getVpnString(), decrypted to JSON with the servers
     * under "b", with each weighted by its integer "rat" field, and connects to it. For example,
     * server A with rat 3 and B with rat 1 give [A, A, A, B], so A is picked with probability 3/4.
     */
    public void connectToRandomServer() {

        // A config shorter than 5 characters also starts a refetch that calls back here, but the
        // lines below still run with the current value.
        if (G.getVpnString().length() < 5) {//Check again if no config
            fetchServerList(true);//Refetch servers
        }

        try {
            String tempVpnStr = G.decryptString(G.getVpnString());
            JSONObject tempJsonObject = new JSONObject(tempVpnStr);
            // Each server object needs an int "rat" and a string "config"; a missing field throws
            // and is caught below.
            JSONArray tempJsonArray = tempJsonObject.getJSONArray("b");

            //Each server is added as often as its "rat" weight
            JSONArray array = new JSONArray();
            for (int index = 0; index < tempJsonArray.length(); index++) {
                JSONObject item = tempJsonArray.getJSONObject(index);
                // A rat of 0 or less adds no entries; if every server has 0, the array is empty
                // and nextInt(0) throws, which the catch absorbs.
                int tempInt = item.getInt("rat");
                for (int i = 0; i < tempInt; i++) {
                    array.put(item);
                }
            }


            int min = 0;
            int max = array.length() - 1;

            Random random = new Random();
            // max - min + 1 equals array.length(), so the index can reach every weighted entry.
            int randomIndex = random.nextInt(max - min + 1) + min;

            JSONObject selected = array.getJSONObject(randomIndex);

            ServerInfo serverObj;
            // Each server's entries stand together. Only when the first and last entries hold
            // different configs, so one of them differs from lastVPN, does the re-pick call this
            // method again until the config differs from lastVPN.
            if (!array.getJSONObject(0).getString("config").equals(array.getJSONObject(array.length() - 1).getString("config"))) {
                //Pick again if the selected server is the last connected server
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                String lastVPN = mPrefs.getString("lastVPN", "");
                serverObj = new ServerInfo(selected);
                if (lastVPN.equals((String) serverObj.config)) {
                    connectToRandomServer();
                } else {
                    connectToServer(serverObj);
                }
            } else {
                serverObj = new ServerInfo(selected);
                connectToServer(serverObj);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * LogEntry objects passed here are ignored.
     */
    @Override
    public void b(LogEntry response) {
    }


    /**
     * Shows the existing dialog while its native ad is loaded or loading; otherwise it builds a
     * new dialog, which also starts an ad load, and shows it.
     */
    public final void showDisconnectDialog() {
        if(disconnectDialog!=null&&(dialogAdLoaded||dialogAdLoading)){
            disconnectDialog.show();
        }else{
            buildDisconnectDialog(true, false);
        }
    }

    /**
     * show decides whether the dialog is displayed at the end, and rebuild forces a fresh native
     * ad load even when one is already loaded. The dialog opens with the ad frame hidden and a
     * spacer shown, and a loaded ad swaps the two.
     */
    public final void buildDisconnectDialog(boolean show,boolean rebuild){
        disconnectDialog =new Dialog(G.currentActivity);
        disconnectDialog.setContentView(R.layout.disconnect_layout2);
        disconnectDialog.setTitle("");
        // A transparent window background lets only the layout's own drawn shape show around the
        // content.
        disconnectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Button disconnectButton=(Button) disconnectDialog.findViewById(R.id.btnDisconnect);
        Button cancelButton=(Button) disconnectDialog.findViewById(R.id.btndialogcancel2);
        final LinearLayout spaceLayout=(LinearLayout) disconnectDialog.findViewById(R.id.lytdialogforspace);
        final FrameLayout adFrame =(FrameLayout) disconnectDialog.findViewById(R.id.fl_adplaceholder);
        final ImageView progressBar=(ImageView) disconnectDialog.findViewById(R.id.imgdialogloading);
        adFrame.setVisibility(View.GONE);
        spaceLayout.setVisibility(View.VISIBLE);
        cancelButton.setText("Cancel");
        disconnectDialog.setCancelable(true);
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                disconnectDialog.dismiss();
            }
        });

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disconnect sets state 3 and redraws before stopping. With an interstitial unit,
                // a ready ad is shown; otherwise one is loaded to show on arrival, and a 5 s
                // fallback stops the VPN if the load has not resolved by then. Without network, or
                // with no unit, the VPN stops at once and the state is left to the callbacks.
                if (connectionState != 0) {
                    if (G.isNetworkAvailable()) {

                        connectionState = 3;
                        updateUi();

                        //Show ad before disconnecting, with a timeout in case it does not load
                        if (fullAdUnitId.length() > 3) {
                            if (interstitialAd != null && interstitialLoaded) {
                                try {
                                    interstitialAd.show(G.currentActivity);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            } else {
                                loadInterstitialAd(true,true,false,true);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Showing or failing the load clears interstitialPending,
                                        // so after either the fallback does nothing.
                                        if(interstitialPending){
                                            //disconnect and update the ui
                                            saveTrafficUsage();
                                            updateUi();
                                        }
                                    }
                                }, 5000);
                            }
                        } else {
                            saveTrafficUsage();
                        }
                    } else {
                        saveTrafficUsage();
                    }
                }
                // The dialog is dismissed in every case, including a tap while already idle in
                // state 0.
                disconnectDialog.dismiss();
            }
        });

        //Reuse the native ad that is loaded or loading unless a rebuild is asked for
        if((dialogAdLoaded||dialogAdLoading)&&!rebuild){
            FrameLayout frameLayout =
                    (FrameLayout) disconnectDialog.findViewById(R.id.fl_adplaceholder);
            try {
                NativeAdView adView =
                        (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                // When only dialogAdLoading is set, this renders whatever dialogNativeAd holds at
                // that moment; any exception is caught and printed, and the spacer stays.
                populateNativeAd(dialogNativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);

                progressBar.setVisibility(View.GONE);
                adFrame.setVisibility(View.VISIBLE);
                spaceLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {

            if (nativeAdUnitId.length() > 3) {
                // The loading image spins 360° every 900 ms without end until the failure listener
                // clears it.
                RotateAnimation rotateAnimation = new RotateAnimation(
                        0f,
                        360f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f
                );
                rotateAnimation.setDuration(900);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                progressBar.startAnimation(rotateAnimation);

                //LOAD NEW AD HERE AND REBUILD IF SUCCESSFUL
                final Activity context=G.currentActivity;
                // checkNotNull throws when there is no current activity, so the dialog is left
                // without an ad load.
                com.google.android.gms.common.internal.Preconditions.checkNotNull(context, "context cannot be null");
                AdClientFactory clientFactory = AdClientRegistry.instance.clientFactory;
                AdapterCreator adapterCreator = new AdapterCreator();
                AdLoaderBuilder loaderBuilder = (AdLoaderBuilder) new AdLoaderBuilderCall(clientFactory, context, nativeAdUnitId, adapterCreator).execute(context, false);
                NativeAdItem.LoadListener cback = new NativeAdItem.LoadListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAdItem ad) {
                        //AD LOADED
                        adFrame.setVisibility(View.VISIBLE);
                        spaceLayout.setVisibility(View.GONE);
                        boolean isDestroyed;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            isDestroyed = G.currentActivity.isDestroyed();
                        } else {
                            isDestroyed = false;
                        }
                        // An ad arriving after the activity started closing or changing
                        // configuration is destroyed rather than attached.
                        if (isDestroyed || G.currentActivity.isFinishing() || G.currentActivity.isChangingConfigurations()) {
                            ad.destroy();
                            return;
                        }
                        // The previous dialog ad is destroyed before the new one replaces it, so
                        // at most one is held.
                        if (dialogNativeAd != null) {
                            dialogNativeAd.destroy();
                        }
                        dialogNativeAd = ad;
                        FrameLayout frameLayout =
                                (FrameLayout) disconnectDialog.findViewById(R.id.fl_adplaceholder);
                        try {
                            NativeAdView adView =
                                    (NativeAdView) HomeFragment.this.getLayoutInflater().inflate(R.layout.ad_unified, null);
                            populateNativeAd(ad, adView);
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        } catch (Exception e) {
                            // If rendering fails both flags are cleared, so the next
                            // showDisconnectDialog builds a fresh dialog and starts a new load.
                            dialogAdLoaded=false;
                            dialogAdLoading=false;
                        }
                    }
                };
                try {
                    loaderBuilder.addNativeAdListener(new NativeAdLoadedWrapper(cback));
                } catch (RemoteException e2) {
                    AdLog.warn("Failed to add google native ad listener", e2);
                }
                VideoSettings.Builder builder = new VideoSettings.Builder();
                builder.startMuted = true;
                VideoSettings adOptions = new VideoSettings(builder);
                try {
                    loaderBuilder.setNativeAdOptions(new NativeAdOptionsParcel(4, false, -1, false, 1, new VideoOptionsParcel(adOptions), false, 0));
                } catch (RemoteException e3) {
                    AdLog.warn("Failed to specify native ad options", e3);
                }
                AdEventListener adl = new AdEventListener() {
                    @Override
                    public void onAdFailedToLoad(AdError adError) {
                        //AD FAILED
                        dialogAdLoaded = false;
                        dialogAdLoading = false;
                        progressBar.clearAnimation();
                        progressBar.setVisibility(View.GONE);
                        String error = String.format(
                                "domain: %s, code: %d, message: %s",
                                adError.domain,
                                adError.code,
                                adError.message);

                    }

                    @Override
                    public void onAdLoaded() {
                        //AD LOADED
                        dialogAdLoaded = true;
                        dialogAdLoading = false;
                    }
                };
                try {
                    loaderBuilder.setAdListener(new AdListenerWrapper(adl));
                } catch (RemoteException e10) {
                    AdLog.warn("Failed to set AdListener.", e10);
                }
                NativeAdLoader adLoader;
                try {
                    adLoader = new NativeAdLoader(context, loaderBuilder.build(), AdRequestConverter.instance);
                } catch (RemoteException e11) {
                    AdLog.error("Failed to build AdLoader.", e11);
                    StubAdLoaderBuilder stubBuilder = new StubAdLoaderBuilder();
                    adLoader = new NativeAdLoader(context, new StubAdLoader(stubBuilder), AdRequestConverter.instance);
                }
                AdRequestData builder2 = new AdRequestData();
                builder2.testDevices.add("TEST_DEVICE_ID_PLACEHOLDER");
                BuiltAdRequest adRequest = new BuiltAdRequest(builder2);
                try {
                    adLoader.loader.loadAd(adLoader.converter.convert(adLoader.context, adRequest));
                } catch (RemoteException e12) {
                    AdLog.error("Failed to load ad.", e12);
                }
                // Set after the request is sent; onAdLoaded or onAdFailedToLoad clears it.
                dialogAdLoading = true;
            } else {
                //progress is gone
                progressBar.setVisibility(View.GONE);
            }
        }
        if(show){
            disconnectDialog.show();
        }
    }
    //##########ADMOB AD THINGS#################
    public final void populateNativeAd(NativeAdItem nativeAd, NativeAdView adView) {
        // Set the media view. Media content will be automatically populated in the media view once
        // adView.setNativeAd() is called.
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        // The asset views are registered with the ad view before their contents are filled in
        // below.
        adView.setMediaView(mediaView);

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));

        // The cast requires the loader to have produced a LoadedNativeAd; each text asset is read
        // from its delegate, and a RemoteException counts as a missing asset.
        LoadedNativeAd loadedAd = (LoadedNativeAd) nativeAd;

        String headline;
        try {
            headline = loadedAd.delegate.getHeadline();
        } catch (RemoteException e) {
            AdLog.error("", e);
            headline = null;
        }
        ((TextView) adView.getHeadlineView()).setText(headline);

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // These assets may be missing, so check before displaying them.
        String body;
        try {
            body = loadedAd.delegate.getBody();
        } catch (RemoteException e) {
            AdLog.error("", e);
            body = null;
        }
        // A missing body, call-to-action, price or store hides its view as INVISIBLE, so the
        // layout keeps its space, while a missing icon uses GONE.
        if (body == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            String bodyText;
            try {
                // The value is read a second time for the text; if that read throws, the view is
                // shown with null text.
                bodyText = loadedAd.delegate.getBody();
            } catch (RemoteException e) {
                AdLog.error("", e);
                bodyText = null;
            }
            ((TextView) adView.getBodyView()).setText(bodyText);
        }

        String callToAction;
        try {
            callToAction = loadedAd.delegate.getCallToAction();
        } catch (RemoteException e) {
            AdLog.error("", e);
            callToAction = null;
        }
        if (callToAction == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            String callToActionText;
            try {
                callToActionText = loadedAd.delegate.getCallToAction();
            } catch (RemoteException e) {
                AdLog.error("", e);
                callToActionText = null;
            }
            ((Button) adView.getCallToActionView()).setText(callToActionText);
        }

        // The icon comes from loadedAd.icon rather than the delegate, and its view collapses
        // entirely when there is none.
        if (loadedAd.icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(loadedAd.icon.drawable);
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        String price;
        try {
            price = loadedAd.delegate.getPrice();
        } catch (RemoteException e) {
            AdLog.error("", e);
            price = null;
        }
        if (price == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            String priceText;
            try {
                priceText = loadedAd.delegate.getPrice();
            } catch (RemoteException e) {
                AdLog.error("", e);
                priceText = null;
            }
            ((TextView) adView.getPriceView()).setText(priceText);
        }

        String store;
        try {
            store = loadedAd.delegate.getStore();
        } catch (RemoteException e) {
            AdLog.error("", e);
            store = null;
        }
        if (store == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            String storeText = null;
            try {
                storeText = loadedAd.delegate.getStore();
            } catch (RemoteException e) {
                AdLog.error("", e);
            }
            ((TextView) adView.getStoreView()).setText(storeText);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        //Hide the price and store row
        LinearLayout priceStoreLayout=(LinearLayout) adView.findViewById(R.id.lytadpricestore);
        // The price and store row is hidden regardless of the values just set in it.
        priceStoreLayout.setVisibility(View.GONE);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

        // After binding, the media content's controller is linked to the delegate's controller
        // when one exists; hasVideo then decides whether a callback with an empty body is
        // registered through a().
        NativeMediaContent vc = (NativeMediaContent) nativeAd.getMediaContent();

        try {
            if (vc.delegate.getVideoController() != null) {
                vc.videoController.b(vc.delegate.getVideoController());
            }
        } catch (RemoteException e) {
            AdLog.error("Exception occurred while getting video controller", e);
        }

        com.google.android.gms.ads.c_2 videoController = vc.videoController;
        boolean hasVideo;
        synchronized (videoController.a) {
            hasVideo = videoController.b != null ? true : false;
        }
        if (hasVideo) {
            videoController.a(new com.google.android.gms.ads.c_2.a_2() {
                @Override
                public void a() {

                }
            });
        }
    }
    /**
     * Handles the VPN permission request started from the connect button; the request code is not
     * checked. On RESULT_OK with network it repeats the connect steps: fetch the list first when
     * it is older than ten minutes, else pick a server at once. A refusal does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && G.isNetworkAvailable()) {

            //Starting new VPN Connection
            connectAttempts = 0;
            if (System.currentTimeMillis() > G.getVpnConfLastReadTime() + (10 * 60000)) {
                //fetch vpn list
                connectionState = 1;
                updateUi();
                fetchServerList(true);
            } else {
                connectToRandomServer();
            }
        }
    }



    //######### Callback for connection status change
    @Override
    public void i1(String state, String message, int resid, de.blinkt.openvpn.core.a_2 level,Intent i) {
        // Maps VPN states onto connectionState. CONNECTED gives 2 and NOPROCESS gives 0. The
        // listed setup states give 1, or 0 if a disconnect was in progress. Any other state
        // returns early without touching lastConnectionState.
        if (state.equals("CONNECTED")) {
            connectionState = 2;

            // The work for a new connection runs only on the transition into 2, since CONNECTED
            // may be reported more than once.
            if (lastConnectionState != 2) {//NOT FIRED BEFORE

                // The start time is taken before the timer starts, so the first tick measures from
                // this moment.
                connectStartMillis = Calendar.getInstance().getTimeInMillis();
                if (connectionTimer != null) {
                    connectionTimer.start();
                }
                // The rest runs on the UI thread because it touches views, dialogs and handlers.
                G.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Unregister the listeners when the activity is gone
                        boolean isDestroyed;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            isDestroyed = G.currentActivity.isDestroyed();
                        } else {
                            isDestroyed = false;
                        }
                        // When the activity is destroyed or finishing, the fragment unregisters
                        // itself and sets the flag, so the next view registers again.
                        if ((!isDestroyed && !G.currentActivity.isFinishing()) == false) {
                            h_2.s(HomeFragment.this);
                            //Remove notifications for state change
                            h_2.r(HomeFragment.this);
                            synchronized (h_2.class) {
                                h_2.b.remove(HomeFragment.this);
                            }
                            registeredForVpnCallbacks = true;
                        }
                        // With a unit configured, a ready ad is shown unless showcomment is set,
                        // in which case only the UI is redrawn. With no ready ad, one is loaded
                        // that shows on arrival unless showcomment is set, and the UI is redrawn
                        // after 5 s whatever the load does.
                        if (fullAdUnitId.length() > 3) {//SHOW INTERSTITIAL
                            if (interstitialAd != null && interstitialLoaded) {
                                if (!PreferenceManager.getDefaultSharedPreferences(G.appContext).getBoolean("showcomment", false)) {
                                    try {
                                        interstitialAd.show(G.currentActivity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    updateUi();
                                }
                            } else {
                                if (PreferenceManager.getDefaultSharedPreferences(G.appContext).getBoolean("showcomment", false)) {
                                    loadInterstitialAd(false, true, true, false);
                                } else {
                                    loadInterstitialAd(true, true, true, false);
                                }
                                Handler timedExec = new Handler();
                                timedExec.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateUi();
                                    }
                                }, 5000);
                            }
                        } else {
                            updateUi();
                        }
                        //Prepare the disconnect dialog
                        if (G.appActive) {
                            if (connectionState == 2) {
                                if (!dialogAdLoading) {
                                    buildDisconnectDialog(false, true);
                                }
                            }
                        }
                        //Only check after at least 20 seconds since the config was last downloaded
                        if (System.currentTimeMillis() > PreferenceManager.getDefaultSharedPreferences(G.appContext).getLong("appconflasttime", 0) + (20 * 1000)) {
                            new ServerConfigFetcher(HomeFragment.this).start();
                        }
                        // The home-page native ad is requested once per connection, now that
                        // connectionState is 2 and loadMainNativeAd will proceed.
                        loadMainNativeAd();
                    }
                });
            }

        } else {
            if (state.equals("NOPROCESS")) {
                //vpn exited
                connectionState = 0;
                // The timer is cancelled only on the first NOPROCESS after another state.
                if (lastConnectionState != 0) {//Not fired before
                    if (connectionTimer != null) {
                        connectionTimer.cancel();
                    }
                }
            } else {
                if (!state.equals("VPN_GENERATE_CONFIG")
                        && !state.equals("NONETWORK")
                        && !state.equals("WAIT")
                        && !state.equals("AUTH")
                        && !state.equals("GET_CONFIG")
                        && !state.equals("ASSIGN_IP")
                        && !state.equals("EXITING")) {
                    return;
                }
                // A setup state during a disconnect ends it at 0 instead of returning to
                // connecting; for example, EXITING after the user tapped Disconnect.
                if (connectionState != 3) {
                    connectionState = 1;
                } else {
                    connectionState = 0;
                }
            }
            updateUi();
        }
        // Recorded on every path except the early return above.
        lastConnectionState = connectionState;
    }

    /**
     * Strings passed here are ignored.
     */
    @Override
    public void j2(String i) {
    }

    @Override
    public void q0(long in, long out, long diffIn, long diffOut) {
        // The first two arguments replace, not add to, the pending counts, and only above 100
        // bytes; both are shown through OpenVPNService.humanReadableByteCount. Exceptions, such as
        // getResources() on a detached fragment, are swallowed.
        try {
            if (in > 100) {
                pendingDownloadBytes = in;
            }
            if (out > 100) {
                pendingUploadBytes = out;
            }
            String download = OpenVPNService.humanReadableByteCount(in, false, getResources());
            String upload = OpenVPNService.humanReadableByteCount(out, false, getResources());
            downloadText.setText(download);
            uploadText.setText(upload);
        } catch (Exception e) {
            //NULLPOINTER ERROR CAN HAPPEN
        }
    }

    //Utility for updating progress
    public String padTwoDigits(int number) {
        // For example, 7 gives "07" and 42 gives "42".
        return number < 10 ? "0" + number : number + "";
    }

    /**
     * Splits the decrypted G.getAppConfAddress() on commas and picks a random entry with quotes
     * and backslashes stripped. It redraws up to 50 more times while the pick equals
     * previousServerAddress, and any exception returns the fixed fallback address.
     */
    public String pickRandomServer() {
        String selected = "http://tdrhgrtyh.lgf";

        List<String> list = new ArrayList<String>();
        try {
            // The list comes from the app config address, not the VPN config address that
            // ServerFetchThread reads.
            String tempVpnStr = G.decryptString(G.getAppConfAddress());
            String[] arr = tempVpnStr.split(",");
            // count is the number of entries split found, so "a,b,c" and "a,b,c," give 3.
            int count = arr.length;

            for (int i = 0; i < count; i++) {
                list.add(arr[i]);
            }

            int min = 0;
            int max = list.size() - 1;

            Random random = new Random();
            int randomIndex = random.nextInt(max - min + 1) + min;
            int attempts = 0;
            selected = arr[random.nextInt(max - min + 1) + min].replaceAll("\"", "").replaceAll("\\\\", "");
            // After 50 redraws the last pick is returned even if it still matches
            // previousServerAddress.
            while (attempts < 50 && selected.equals(previousServerAddress)) {
                selected = arr[random.nextInt(max - min + 1) + min].replaceAll("\"", "").replaceAll("\\\\", "");
                attempts++;
            }
            return selected;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "http://tdrhgrtyh.lgf";
    }

    //Update UI with switch control connection state
    public void updateUi() {
        // Posts the redraw to the UI thread, so it may be called from any thread; it needs
        // G.currentActivity and the static views set in onCreateView.
        Activity activity = G.currentActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A state outside 0–3 draws nothing.
                if (connectionState == 0 || connectionState == 1 || connectionState == 2 || connectionState == 3) {
                    switch (connectionState) {
                        case 0:
                            //Connect
                            statusText.setText("");
                            uploadIcon.setVisibility(View.GONE);
                            downloadIcon.setVisibility(View.GONE);
                            connectingIcon.setVisibility(View.GONE);
                            // The timer text returns to 00:00:00 before being hidden, so the next
                            // connection starts from zero on screen.
                            timeText.setText("00:00:00");
                            timeText.setVisibility(View.GONE);

                            uploadPanel.setVisibility(View.GONE);
                            downloadPanel.setVisibility(View.GONE);
                            connectingIcon.clearAnimation();

                            //Slide out statuspanel
                            if (statusPanel.getVisibility() == View.VISIBLE) {
                                slideInShown = false;
                                statusPanel.setVisibility(View.INVISIBLE);

                                TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 200);
                                anim.setDuration(1000);
                                anim.setFillAfter(false);
                                anim.setAnimationListener(new HideAnimationListener(HomeFragment.this));
                                statusPanel.setAnimation(anim);
                                statusPanel.startAnimation(anim);
                            } else {
                                statusPanel.setVisibility(View.GONE);
                            }

                            // Marks the connection as not established, so onStop treats later
                            // non-zero states as still being set up.
                            isNotConnected = true;

                            if (G.isDisconnectOnExit()) {
                                connectingLayout.setVisibility(View.GONE);
                            }

                            // MainActivity's leave-app dialog is dismissed in states 0, 2 and 3,
                            // but not while connecting.
                            if (MainActivity.leaveAppDialog != null) {
                                if (MainActivity.leaveAppDialog.isShowing()) {
                                    MainActivity.leaveAppDialog.dismiss();
                                }
                            }
                            break;
                        case 1:
                            statusText.setText("Connecting");
                            uploadIcon.setVisibility(View.GONE);
                            downloadIcon.setVisibility(View.GONE);
                            connectingIcon.setVisibility(View.INVISIBLE);
                            timeText.setVisibility(View.GONE);


                            uploadPanel.setVisibility(View.GONE);
                            downloadPanel.setVisibility(View.GONE);

                            // The connecting overlay is tied to G.isDisconnectOnExit(): only when
                            // that is set is it shown while connecting and hidden in states 0 and
                            // 2.
                            if (G.isDisconnectOnExit()) {
                                connectingLayout.setVisibility(View.VISIBLE);
                            }

                            startConnectingAnimation();

                            break;
                        case 2:
                            statusText.setText("Connected");
                            uploadIcon.setVisibility(View.VISIBLE);
                            downloadIcon.setVisibility(View.VISIBLE);
                            connectingIcon.setVisibility(View.GONE);
                            timeText.setVisibility(View.VISIBLE);

                            uploadPanel.setVisibility(View.VISIBLE);
                            downloadPanel.setVisibility(View.VISIBLE);
                            if (G.isDisconnectOnExit()) {
                                connectingLayout.setVisibility(View.GONE);
                            }

                            isNotConnected = false;

                            connectingIcon.clearAnimation();

                            // A panel already visible stays as it is; otherwise it slides in,
                            // which sets slideInShown.
                            if (statusPanel.getVisibility() == View.VISIBLE) {
                                statusPanel.setVisibility(View.VISIBLE);
                            } else {
                                slideInStatusPanel();
                            }
                            if (MainActivity.leaveAppDialog != null) {
                                if (MainActivity.leaveAppDialog.isShowing()) {
                                    MainActivity.leaveAppDialog.dismiss();
                                }
                            }

                            break;
                        case 3:
                            statusText.setText("Disconnecting");
                            uploadIcon.setVisibility(View.GONE);
                            // Disconnecting changes only the status text, the icons and the pulse;
                            // the panels and the time label keep what state 2 showed.
                            downloadIcon.setVisibility(View.VISIBLE);
                            connectingIcon.setVisibility(View.INVISIBLE);
                            startConnectingAnimation();

                            if (MainActivity.leaveAppDialog != null) {
                                if (MainActivity.leaveAppDialog.isShowing()) {
                                    MainActivity.leaveAppDialog.dismiss();
                                }
                            }
                            break;
                    }
                }
            }
        });
    }
}
