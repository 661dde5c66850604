// Stand-in for the ad SDK's client API (the Google Mobile Ads SDK is not part of this project):
// makes the builders that native ad loaders come from.
package adcore;

public class AdClientFactory {

    public AdLoaderBuilder newAdLoaderBuilder() {
        return new AdLoaderBuilder();
    }
}
