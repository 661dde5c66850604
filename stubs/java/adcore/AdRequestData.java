// Stand-in for the ad SDK's request builder data (the Google Mobile Ads SDK is not part of this
// project): the test device ids a request is built with.
package adcore;

import java.util.HashSet;
import java.util.Set;

public class AdRequestData {
    public final Set<String> testDevices = new HashSet<>();
}
