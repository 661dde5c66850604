// Stand-in for the ad SDK's AdValue (the Google Mobile Ads SDK is not part of this project). No ad
// is paid for here, so no value is ever made.
package w2;

public class f_2 {
}
