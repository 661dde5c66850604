// Stand-in for the ad SDK's BaseAdView (the Google Mobile Ads SDK is not part of this project): a
// plain view whose ad manager g gets its remote manager on the first load. No banner is served
// and the banner has no listener, so a load shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.h0_2;

import admob.AdRequestSpec;

public class b_2 extends FrameLayout {
    public final h0_2 g = new h0_2();

    public b_2(Context context) {
        super(context);
    }

    /** Loads an ad. */
    public void a(AdRequestSpec request) {
        g.a(request);
    }
}
