// Stand-in for the ad SDK's AdListener (the Google Mobile Ads SDK is not part of this project):
// told how a native ad request ended.
package admob;

public abstract class AdEventListener {

    public abstract void onAdFailedToLoad(AdError adError);

    public abstract void onAdLoaded();
}
