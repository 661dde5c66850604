package hometasks;

import com.valtavo.myvpn.G;
import com.valtavo.myvpn.ui.home.HomeFragment;

// Runnable that slides in the status panel on the UI thread while the connection state is 1
public class UiRefreshTask implements Runnable {
    public final HomeFragment fragment;

    public UiRefreshTask(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The state is checked on the calling thread, and the slide-in posted to the UI thread may
        // run after the state has changed.
        if (HomeFragment.connectionState == 1) {
            G.currentActivity.runOnUiThread(() -> fragment.slideInStatusPanel());
        }
    }
}
