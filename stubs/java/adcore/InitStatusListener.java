// Stand-in for the ad SDK's listener the remote settings manager tells when initialization is
// complete (the Google Mobile Ads SDK is not part of this project): marks the settings manager
// initialized and hands its status to every waiting InitListener.
package adcore;

import com.google.android.gms.internal.ads.i0_2;

import adinit.InitListener;
import adinit.InitStatus;

public class InitStatusListener {
    private final i0_2 settingManager;

    public InitStatusListener(i0_2 settingManager) {
        this.settingManager = settingManager;
    }

    public void onInitialized() {
        synchronized (settingManager.b) {
            settingManager.d = false;
            settingManager.e = true;
            InitStatus status = settingManager.c();
            for (InitListener listener : settingManager.a) {
                listener.onComplete(status);
            }
            settingManager.a.clear();
        }
    }
}
