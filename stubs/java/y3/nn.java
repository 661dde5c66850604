// Stand-in for the ad SDK's ad size parcel (the Google Mobile Ads SDK is not part of this
// project). No banner is served here, so a size carries nothing.
package y3;

public class nn {
}
