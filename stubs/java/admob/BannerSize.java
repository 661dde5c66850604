// Stand-in for the ad SDK's AdSize (the Google Mobile Ads SDK is not part of this project).
// No banner is served here, so a size is only a name to pass.
package admob;

public class BannerSize {
    /** The 320x50 banner. */
    public static final BannerSize standard = new BannerSize();
}
