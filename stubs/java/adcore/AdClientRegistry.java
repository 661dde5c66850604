// Stand-in for the ad SDK's client registry (the Google Mobile Ads SDK is not part of this
// project): holds the one client factory.
package adcore;

public class AdClientRegistry {
    public static final AdClientRegistry instance = new AdClientRegistry();

    public final AdClientFactory clientFactory = new AdClientFactory();
}
