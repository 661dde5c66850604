// Stand-in for the ad SDK's VideoController (the Google Mobile Ads SDK is not part of this
// project): holds the remote video controller b under the lock a. No ad here has video, so b
// stays null and no lifecycle callback ever fires.
package com.google.android.gms.ads;

import adcore.RemoteVideoController;

public class c_2 {
    public final Object a = new Object();
    public RemoteVideoController b;

    public void b(RemoteVideoController controller) {
        synchronized (a) {
            b = controller;
        }
    }

    /** Sets the video lifecycle callbacks; with no video they are never called. */
    public void a(a_2 callbacks) {
    }

    /** Video lifecycle callbacks. */
    public abstract static class a_2 {

        /** The video ended. */
        public abstract void a();
    }
}
