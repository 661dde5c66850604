// Stand-in for the ad SDK's AdView (the Google Mobile Ads SDK is not part of this project): a
// plain view. No ad server is asked, so the size and ad unit id are not kept.
package admob;

import android.content.Context;

import com.google.android.gms.ads.b_2;

public class BannerView extends b_2 {

    public BannerView(Context context) {
        super(context);
    }

    /**
     * The size is ignored in this stub, unlike the SDK's AdView, which keeps it and throws
     * IllegalStateException when it is set a second time.
     */
    public void setAdSize(BannerSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }
}
