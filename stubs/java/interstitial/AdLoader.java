// Stand-in for the ad SDK's InterstitialAd (the Google Mobile Ads SDK is not part of this
// project). No ad server is here: a load answers "no fill", or with AdServer.fill on hands back an
// ad with no assets. Showing it reports shown, then dismissed, through the content callback set at
// that moment. Answers come on the main looper, as the SDK's do. No ad is paid for here, so the
// paid event listener is never called.
package interstitial;

import android.app.Activity;
import android.content.Context;

import adcore.AdServer;
import adcore.AdThreads;
import admob.AdRequestSpec;
import w2.i_2;
import w2.l_2;

public class AdLoader {
    private i_2 contentCallback;

    public static void load(Context context, String adUnitId, AdRequestSpec request,
            final AdLoadCallback callback) {
        AdThreads.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AdServer.fill) {
                    callback.onAdLoaded(new AdLoader());
                } else {
                    callback.onAdFailedToLoad(AdServer.noFill());
                }
            }
        });
    }

    public void show(Activity activity) {
        AdThreads.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                i_2 callback = contentCallback;
                if (callback != null) {
                    // No impression (c) is reported and dismissal follows at once, while the SDK
                    // reports an impression and waits for the user to close the ad.
                    callback.d();
                    callback.a();
                }
            }
        });
    }

    public void setContentCallback(i_2 callback) {
        contentCallback = callback;
    }

    public void setPaidEventListener(l_2 listener) {
    }
}
