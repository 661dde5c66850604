package hometasks;

import com.valtavo.myvpn.ui.home.HomeFragment;

// Runnable that saves traffic usage and connects again while the connection state is 1
public class FragmentRefresher implements Runnable {
    public final HomeFragment fragment;

    public FragmentRefresher(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Does nothing unless the state is 1 when this runs; usage is saved before connecting to a
        // random server.
        if (HomeFragment.connectionState == 1) {
            fragment.saveTrafficUsage();
            fragment.connectToRandomServer();
        }
    }
}
