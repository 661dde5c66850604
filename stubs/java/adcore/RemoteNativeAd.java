// Stand-in for the ad SDK's remote native ad (the Google Mobile Ads SDK is not part of this
// project). No ad server is here, so the ad has no assets: every asset is missing (null).
package adcore;

import android.os.RemoteException;

public class RemoteNativeAd {

    public String getHeadline() throws RemoteException {
        return null;
    }

    public String getBody() throws RemoteException {
        return null;
    }

    public String getCallToAction() throws RemoteException {
        return null;
    }

    public String getPrice() throws RemoteException {
        return null;
    }

    public String getStore() throws RemoteException {
        return null;
    }

    /** No video comes with the ad. */
    public RemoteVideoController getVideoController() throws RemoteException {
        return null;
    }
}
