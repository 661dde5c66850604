// Stand-in for the ad SDK's task that tells an init listener the status when initialization is
// unavailable for the session (the Google Mobile Ads SDK is not part of this project).
package adsetup;

import com.google.android.gms.internal.ads.i0_2;

import adinit.InitListener;

public class InitNotifyTask implements Runnable {
    private final i0_2 settingManager;
    private final InitListener listener;

    public InitNotifyTask(i0_2 settingManager, InitListener listener) {
        this.settingManager = settingManager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onComplete(settingManager.c());
    }
}
