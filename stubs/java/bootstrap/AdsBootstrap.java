// Stand-in for the ad SDK's start-up helper (the Google Mobile Ads SDK is not part of this
// project). No remote SDK module is loaded here, so there is nothing to prepare.
package bootstrap;

import android.content.Context;

import com.google.android.gms.internal.ads.i0_2;

public class AdsBootstrap {
    public static AdsBootstrap instance;

    public AdsBootstrap(int poolSize) {
    }

    public AdsBootstrap(i0_2 settingManager) {
    }

    public void prepare(Context context, String moduleName) {
    }
}
