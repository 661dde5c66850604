// Stand-in for the ad SDK's wrapper that carries an AdListener to the loader (the Google Mobile
// Ads SDK is not part of this project).
package adcore;

import admob.AdError;
import admob.AdEventListener;

public class AdListenerWrapper {
    private final AdEventListener listener;

    public AdListenerWrapper(AdEventListener listener) {
        this.listener = listener;
    }

    public void onAdFailedToLoad(AdError adError) {
        listener.onAdFailedToLoad(adError);
    }

    public void onAdLoaded() {
        listener.onAdLoaded();
    }
}
