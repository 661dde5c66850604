// Stand-in for the ad SDK's ad view manager behind a banner (the Google Mobile Ads SDK is not part
// of this project): makes the remote ad manager i on the first load.
package com.google.android.gms.internal.ads;

import adcore.RemoteAdManager;
import admob.AdRequestSpec;

public class h0_2 {
    public RemoteAdManager i;

    /** Loads an ad. */
    public void a(AdRequestSpec request) {
        if (i == null) {
            i = new RemoteAdManager();
        }
    }
}
