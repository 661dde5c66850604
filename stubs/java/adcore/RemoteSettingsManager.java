// Stand-in for the ad SDK's remote settings manager (the Google Mobile Ads SDK is not part of this
// project). No mediation adapters are here to start, so initializing completes at once and is
// reported to the status listener on the main looper, as the SDK reports it.
package adcore;

import android.os.RemoteException;

import wrapper.ObjectWrapper;

public class RemoteSettingsManager {
    private InitStatusListener statusListener;

    public void S2(InitStatusListener listener) throws RemoteException {
        statusListener = listener;
    }

    /** No mediation adapters are created here. */
    public void p2(AdapterCreator adapterCreator) throws RemoteException {
    }

    /** Initializes. */
    public void b() throws RemoteException {
        final InitStatusListener listener = statusListener;
        if (listener != null) {
            AdThreads.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitialized();
                }
            });
        }
    }

    /** Nothing is handed to a remote side here. */
    public void O0(String value, ObjectWrapper<?> wrapper) throws RemoteException {
    }
}
