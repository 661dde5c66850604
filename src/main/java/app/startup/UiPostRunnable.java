package app.startup;

import com.valtavo.myvpn.Main2;

/**
 * <p>
 * Posts an empty task to the UI thread of {@code Main2} when
 * {@code Main2.vpnstatus} is 1.
 * </p>
 */
public class UiPostRunnable implements Runnable {
    public final Main2 host;

    public UiPostRunnable(Main2 host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (Main2.vpnstatus != 1) return;
        
        // The posted task is empty, so this only queues work on the UI thread.
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
