// Stand-in for the ad SDK's AdRequest and its Builder (the Google Mobile Ads SDK is not part of
// this project). No ad server is asked here, so a request carries nothing.
package admob;

public class AdRequestSpec {

    public AdRequestSpec(Builder builder) {
    }

    public static class Builder {
    }
}
