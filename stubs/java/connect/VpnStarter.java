// Stand-in for the VPN engine's start call (the OpenVPN engine library is not part of this
// project). No tunnel is made: it reports through the status hub, posted on the main looper, the
// states the engine goes through for the decrypted config it is given. A config with a remote
// line ("remote <host> [port] [proto]") ends CONNECTED; any other ends NOPROCESS.
package connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.blinkt.openvpn.core.a_2;
import de.blinkt.openvpn.core.h_2;

import vpncore.LogEntry;

public class VpnStarter {

    public static void start(Context context, String config, String profile, String username, String password) {
        Handler handler = new Handler(Looper.getMainLooper());
        report(handler, "VPN_GENERATE_CONFIG", "", a_2.LEVEL_START);
        String remote = findRemote(config);
        if (remote == null) {
            log(handler, "No remote in the config");
            report(handler, "NOPROCESS", "", a_2.LEVEL_NOTCONNECTED);
            return;
        }
        log(handler, "Connecting to " + remote);
        report(handler, "WAIT", "", a_2.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        report(handler, "AUTH", "", a_2.LEVEL_CONNECTING_SERVER_REPLIED);
        report(handler, "GET_CONFIG", "", a_2.LEVEL_CONNECTING_SERVER_REPLIED);
        report(handler, "ASSIGN_IP", "", a_2.LEVEL_CONNECTING_SERVER_REPLIED);
        report(handler, "CONNECTED", "SUCCESS", a_2.LEVEL_CONNECTED);
    }

    /** The host of the first remote line, or null when the config has none. */
    private static String findRemote(String config) {
        if (config == null) {
            return null;
        }
        for (String line : config.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words.length >= 2 && words[0].equals("remote")) {
                return words[1];
            }
        }
        return null;
    }

    private static void report(Handler handler, final String state, final String message, final a_2 level) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                h_2.updateState(state, message, 0, level, null);
            }
        });
    }

    private static void log(Handler handler, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                h_2.updateLog(new LogEntry(message));
            }
        });
    }
}
