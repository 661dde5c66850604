// Stand-in for the ad SDK's flag store (the Google Mobile Ads SDK is not part of this project).
// No flag server is asked here, so every flag keeps its default value.
package adcore;

import android.content.Context;

public class AdFlags {
    /** SDK initialization runs in this session. */
    public static final AdFlag<Boolean> initializationEnabled = new AdFlag<>(Boolean.TRUE);

    public static void initialize(Context context) {
    }

    public <T> T getValue(AdFlag<T> flag) {
        return flag.defaultValue;
    }
}
