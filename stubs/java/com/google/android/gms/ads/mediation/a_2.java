// Stand-in for the ad SDK's MediationAdConfiguration (the Google Mobile Ads SDK is not part of
// this project). No mediation adapter runs here, so the configuration is not kept.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

public class a_2 {

    public a_2(Context context, String adUnitId, Bundle networkExtras, Bundle serverParameters,
            boolean isTest, Location location, int taggedForChildDirectedTreatment,
            int maxAdContentRating, String adJson, String contentUrl) {
    }
}
