// Stand-in for the ad SDK's AdLoader for native ads (the Google Mobile Ads SDK is not part of this
// project): the context, the loader and the request converter a native request goes through.
package admob;

import android.content.Context;

import adcore.AdRequestConverter;
import adcore.StubAdLoader;

public class NativeAdLoader {
    public final Context context;
    public final StubAdLoader loader;
    public final AdRequestConverter converter;

    public NativeAdLoader(Context context, StubAdLoader loader, AdRequestConverter converter) {
        this.context = context;
        this.loader = loader;
        this.converter = converter;
    }
}
