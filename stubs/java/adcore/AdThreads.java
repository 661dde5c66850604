// Stand-in for the ad SDK's thread helpers (the Google Mobile Ads SDK is not part of this
// project): the handler that delivers its callbacks on the main looper.
package adcore;

import android.os.Handler;
import android.os.Looper;

public class AdThreads {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
