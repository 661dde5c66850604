// Stand-in for the ad SDK's native ad loader builder without a remote side (the Google Mobile
// Ads SDK is not part of this project): holds the listeners its loader reports to.
package adcore;

public class StubAdLoaderBuilder {
    public NativeAdLoadedWrapper nativeAdListener;
    public AdListenerWrapper adListener;
}
