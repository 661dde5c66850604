// Stand-in for the ad server the ad SDK asks (the Google Mobile Ads SDK and its server are not
// part of this project). Every interstitial and native load answers "no fill", unless a test
// switches fill on; then loads hand back ads with no assets.
package adcore;

import admob.AdError;

public class AdServer {
    /** Off by default; set only by tests. */
    public static boolean fill = false;

    /** The error a load without fill reports. */
    public static AdError noFill() {
        return new AdError(3, "No fill.", "com.google.android.gms.ads");
    }
}
