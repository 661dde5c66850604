// Stand-in for the ad SDK's remote ad manager behind a banner (the Google Mobile Ads SDK is not
// part of this project). No banner is served here, so there is nothing to destroy, pause or
// resume.
package adcore;

import android.os.RemoteException;

public class RemoteAdManager {

    public void destroy() throws RemoteException {
    }

    public void pause() throws RemoteException {
    }

    public void resume() throws RemoteException {
    }
}
