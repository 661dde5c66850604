package app.startup;

import com.valtavo.myvpn.G;
import com.valtavo.myvpn.MainActivity;
import com.valtavo.myvpn.Splash2;
import com.valtavo.myvpn.ui.home.HomeFragment;

import interstitial.AdLoader;
import interstitial.AdLoadCallback;

import admob.AdError;

/**
 * <p>
 * Load callback for the splash ad.  On success the ad is stored in
 * {@code Splash2.adLoader} and shown at once while {@code MainActivity} is the
 * current activity, no {@code HomeFragment} ad is ready and
 * {@code HomeFragment.connectionState} is 0; otherwise it is dropped.
 * </p>
 */
public class SplashLoadCallback extends AdLoadCallback {
    @Override
    public void onAdFailedToLoad(AdError error) {
        // A failed load clears both the pending-request flag and the stored ad.
        Splash2.adRequested = false;
        Splash2.adLoader = null;
        // The formatted message is not used.
        String.format("domain: %s, code: %d, message: %s", error.domain, error.code, error.message);
    }

    @Override
    public void onAdLoaded(Object object) {
        AdLoader adLoader = (AdLoader) object;
        Splash2.adLoader = adLoader;
        Splash2.adRequested = false;
        // adShown is set before the checks. It stays true when the current activity is not
        // MainActivity or a HomeFragment ad is ready.
        Splash2.adShown = true;
        if (G.currentActivity instanceof MainActivity) {
            if (HomeFragment.interstitialAd == null || !HomeFragment.interstitialLoaded) {
                if (HomeFragment.connectionState == 0) {
                    Splash2.adLoader.show(G.currentActivity);
                } else {
                    Splash2.adLoader = null;
                    Splash2.adShown = false;
                    Splash2.adRequested = false;
                }
            }
        }
        // Listeners go on the local reference, which stays set even when Splash2.adLoader was
        // cleared above.
        adLoader.setPaidEventListener(new NoopAdListener(SplashLoadCallback.this));
        adLoader.setContentCallback(new SplashAdCallback(SplashLoadCallback.this));
    }
}
