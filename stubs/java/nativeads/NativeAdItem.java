// Stand-in for the ad SDK's NativeAd and its OnNativeAdLoadedListener (the Google Mobile Ads SDK
// is not part of this project).
package nativeads;

import adcore.NativeMediaContent;

public abstract class NativeAdItem {

    public abstract void destroy();

    public abstract Double getStarRating();

    public abstract NativeMediaContent getMediaContent();

    public interface LoadListener {

        void onNativeAdLoaded(NativeAdItem ad);
    }
}
