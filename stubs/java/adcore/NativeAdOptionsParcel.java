// Stand-in for the ad SDK's native ad options parcel (the Google Mobile Ads SDK is not part of
// this project). No ad server is asked here, so the options are not kept.
package adcore;

public class NativeAdOptionsParcel {

    public NativeAdOptionsParcel(int version, boolean returnUrlsForImageAssets, int imageOrientation,
            boolean requestMultipleImages, int adChoicesPlacement, VideoOptionsParcel videoOptions,
            boolean requestCustomMuteThisAd, int mediaAspectRatio) {
    }
}
