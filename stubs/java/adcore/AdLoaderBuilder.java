// Stand-in for the ad SDK's native ad loader builder (the Google Mobile Ads SDK is not part of
// this project): collects the listeners and builds the loader that reports to them.
package adcore;

import android.os.RemoteException;

public class AdLoaderBuilder extends StubAdLoaderBuilder {

    public void addNativeAdListener(NativeAdLoadedWrapper listener) throws RemoteException {
        nativeAdListener = listener;
    }

    /** No video plays here, so the options are not kept. */
    public void setNativeAdOptions(NativeAdOptionsParcel options) throws RemoteException {
    }

    public void setAdListener(AdListenerWrapper listener) throws RemoteException {
        adListener = listener;
    }

    public StubAdLoader build() throws RemoteException {
        return new StubAdLoader(this);
    }
}
