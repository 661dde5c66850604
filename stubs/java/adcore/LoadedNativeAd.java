// Stand-in for the ad SDK's loaded native ad (the Google Mobile Ads SDK is not part of this
// project). Its assets come from the remote side, which has none here: no icon, no rating.
package adcore;

import android.graphics.drawable.Drawable;

import nativeads.NativeAdItem;

public class LoadedNativeAd extends NativeAdItem {
    public final RemoteNativeAd delegate;
    /** No icon asset comes with the ad. */
    public Image icon;
    private final NativeMediaContent mediaContent;

    public LoadedNativeAd(RemoteNativeAd delegate) {
        this.delegate = delegate;
        this.mediaContent = new NativeMediaContent(delegate);
    }

    /** Nothing is held that needs releasing. */
    @Override
    public void destroy() {
    }

    @Override
    public Double getStarRating() {
        return null;
    }

    @Override
    public NativeMediaContent getMediaContent() {
        return mediaContent;
    }

    /** An image asset. */
    public static class Image {
        public Drawable drawable;
    }
}
