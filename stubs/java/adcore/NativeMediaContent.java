// Stand-in for the ad SDK's media content of a native ad (the Google Mobile Ads SDK is not part of
// this project): the ad's remote side and the video controller it fills.
package adcore;

import com.google.android.gms.ads.c_2;

public class NativeMediaContent {
    public final RemoteNativeAd delegate;
    public final c_2 videoController = new c_2();

    public NativeMediaContent(RemoteNativeAd delegate) {
        this.delegate = delegate;
    }
}
