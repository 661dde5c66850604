// Stand-in for the ad SDK's converter of a request into its parcel (the Google Mobile Ads SDK is
// not part of this project). Nothing crosses a process boundary here, so the request is handed on
// as it is.
package adcore;

import android.content.Context;

public class AdRequestConverter {
    public static final AdRequestConverter instance = new AdRequestConverter();

    public BuiltAdRequest convert(Context context, BuiltAdRequest request) {
        return request;
    }
}
