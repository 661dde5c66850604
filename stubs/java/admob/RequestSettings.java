// Stand-in for the ad SDK's RequestConfiguration (the Google Mobile Ads SDK is not part of this
// project). No ad server is asked here, so the settings are not kept.
package admob;

import java.util.List;

public class RequestSettings {

    public RequestSettings(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent,
            String maxAdContentRating, List<String> testDeviceIds) {
    }
}
