// Stand-in for the ad SDK's built ad request (the Google Mobile Ads SDK is not part of this
// project). No ad server is asked here, so the request keeps nothing of its builder.
package adcore;

public class BuiltAdRequest {

    public BuiltAdRequest(AdRequestData builder) {
    }
}
