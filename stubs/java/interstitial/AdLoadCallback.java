// Stand-in for the ad SDK's AdLoadCallback (the Google Mobile Ads SDK is not part of this
// project): told how an interstitial load ended.
package interstitial;

import admob.AdError;

public abstract class AdLoadCallback {

    /**
     * Both methods are abstract here, while the SDK's AdLoadCallback gives both empty bodies.
     */
    public abstract void onAdLoaded(Object ad);

    public abstract void onAdFailedToLoad(AdError adError);
}
