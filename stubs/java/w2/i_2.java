// Stand-in for the ad SDK's FullScreenContentCallback (the Google Mobile Ads SDK is not part of
// this project).
package w2;

import admob.AdError;

public abstract class i_2 {

    /** The ad was dismissed. */
    public abstract void a();

    /** The ad failed to show. */
    public abstract void b(AdError adError);

    /** The ad recorded an impression. */
    public abstract void c();

    /** The ad was shown. */
    public abstract void d();
}
