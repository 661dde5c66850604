// Stand-in for the ad SDK's native ad loader (the Google Mobile Ads SDK is not part of this
// project). No ad server is here: a load answers "no fill" to the builder's ad listener, or with
// AdServer.fill on hands a native ad with no assets to the builder's native listener and tells the
// ad listener it loaded. Answers come on the main looper, as the SDK's do.
package adcore;

import android.os.RemoteException;

public class StubAdLoader {
    private final StubAdLoaderBuilder builder;

    public StubAdLoader(StubAdLoaderBuilder builder) {
        this.builder = builder;
    }

    public void loadAd(BuiltAdRequest request) throws RemoteException {
        AdThreads.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (AdServer.fill) {
                    if (builder.nativeAdListener != null) {
                        builder.nativeAdListener.onNativeAdLoaded(new RemoteNativeAd());
                    }
                    if (builder.adListener != null) {
                        builder.adListener.onAdLoaded();
                    }
                } else if (builder.adListener != null) {
                    builder.adListener.onAdFailedToLoad(AdServer.noFill());
                }
            }
        });
    }
}
