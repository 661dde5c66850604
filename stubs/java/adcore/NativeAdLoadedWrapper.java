// Stand-in for the ad SDK's wrapper that carries a native ad listener to the loader (the Google
// Mobile Ads SDK is not part of this project): turns the loader's native ad into a LoadedNativeAd.
package adcore;

import nativeads.NativeAdItem;

public class NativeAdLoadedWrapper {
    private final NativeAdItem.LoadListener listener;

    public NativeAdLoadedWrapper(NativeAdItem.LoadListener listener) {
        this.listener = listener;
    }

    public void onNativeAdLoaded(RemoteNativeAd ad) {
        listener.onNativeAdLoaded(new LoadedNativeAd(ad));
    }
}
