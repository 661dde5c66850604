// Stand-in for the ad SDK's remote video controller (the Google Mobile Ads SDK is not part of
// this project). No ad here has video, so none is ever handed out.
package adcore;

public interface RemoteVideoController {
}
