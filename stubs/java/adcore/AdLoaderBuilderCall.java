// Stand-in for the ad SDK's call that makes a native ad loader builder (the Google Mobile Ads SDK
// is not part of this project). No remote module is loaded here, so the builder comes from the
// client factory directly.
package adcore;

import android.content.Context;

public class AdLoaderBuilderCall {
    private final AdClientFactory clientFactory;

    public AdLoaderBuilderCall(AdClientFactory clientFactory, Context context, String adUnitId,
            AdapterCreator adapterCreator) {
        this.clientFactory = clientFactory;
    }

    public AdLoaderBuilder execute(Context context, boolean useRemote) {
        return clientFactory.newAdLoaderBuilder();
    }
}
