package app.startup;

import com.valtavo.myvpn.Main2;

import vpncore.UpdateManager;

/**
 * <p>
 * Runs {@code UpdateManager.stopVpn()} and then {@code Main2.connectRandomServer()}
 * when {@code Main2.vpnstatus} is 1.
 * </p>
 */
public class StartupRunnable implements Runnable {
    public final Main2 host;

    public StartupRunnable(Main2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Nothing runs unless connectionState is exactly 1.
        if (Main2.vpnstatus != 1) {
            return;
        }

        // A failing update is only logged, so connectRandomServer still runs afterwards.
        try {
            UpdateManager.stopVpn();
        } catch (Exception e) {
            e.printStackTrace();
        }

        host.connectRandomServer();
    }
}
