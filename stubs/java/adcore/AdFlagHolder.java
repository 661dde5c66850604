// Stand-in for the ad SDK's holder of its flag store (the Google Mobile Ads SDK is not part of
// this project).
package adcore;

public class AdFlagHolder {
    public static final AdFlagHolder instance = new AdFlagHolder();

    public final AdFlags flags = new AdFlags();
}
