package app.startup;

import com.valtavo.myvpn.Main2;

import update.UpdateManager;

/**
 * <p>
 * Runs {@code UpdateManager.update()} and then {@code Main2.connectRandomServer()}
 * when {@code Main2.connectionState} is 1.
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
        if (Main2.connectionState != 1) {
            return;
        }

        // A failing update is only logged, so connectRandomServer still runs afterwards.
        try {
            UpdateManager.update();
        } catch (Exception e) {
            e.printStackTrace();
        }

        host.connectRandomServer();
    }
}
