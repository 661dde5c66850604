// Stand-in for the VPN engine's stop call (the OpenVPN engine library is not part of this
// project). No tunnel runs here, so stopping is reporting what the engine reports once its
// process has ended: "NOPROCESS", posted on the main looper like the engine's own reports.
package vpncore;

import android.os.Handler;
import android.os.Looper;

import de.blinkt.openvpn.core.a_2;
import de.blinkt.openvpn.core.h_2;

public class UpdateManager {

    public static void stopVpn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                h_2.updateState("NOPROCESS", "", 0, a_2.LEVEL_NOTCONNECTED, null);
            }
        });
    }
}
