// Stand-in for the ad SDK's MobileAdsSettingManager (the Google Mobile Ads SDK is not part of this
// project): the one settings manager of the process, whose initialization HomeFragment runs
// through its fields under the lock b.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.ArrayList;

import adcore.RemoteSettingsManager;
import adinit.InitListener;
import adinit.InitStatus;
import admob.RequestSettings;
import bootstrap.AdsBootstrap;

public class i0_2 {
    private static i0_2 instance;

    /** Listeners waiting for initialization to complete. */
    public final ArrayList<InitListener> a = new ArrayList<>();
    /** Lock over the fields below. */
    public final Object b = new Object();
    /** The remote settings manager, made by d(). */
    public RemoteSettingsManager c;
    /** Initialization is running. */
    public boolean d;
    /** Initialization is complete. */
    public boolean e;
    public RequestSettings f;
    public AdsBootstrap g;

    public static synchronized i0_2 a() {
        if (instance == null) {
            instance = new i0_2();
        }
        return instance;
    }

    /** The initialization status. */
    public InitStatus c() {
        return new InitStatus();
    }

    /** The remote SDK module's version string: no module is loaded here, so it is empty. */
    public String b() {
        return "";
    }

    /** Makes the remote settings manager. */
    public void d(Context context) {
        if (c == null) {
            c = new RemoteSettingsManager();
        }
    }
}
