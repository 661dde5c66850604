// Stand-in for the VPN engine's status hub (the OpenVPN engine library is not part of this
// project). Listeners register here; the engine stand-in (connect.VpnStarter,
// vpncore.UpdateManager), a run or a test report states, byte counts and log lines through
// updateState, updateByteCount and updateLog, and every registered listener hears them on the
// calling thread. The stand-in has no VPN profiles, so j2 is never called.
package de.blinkt.openvpn.core;

import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vpncore.LogEntry;

public class h_2 {

    /** State listener. */
    public interface c_2 {
        void i1(String state, String message, int resid, de.blinkt.openvpn.core.a_2 level, Intent intent);

        void j2(String uuid);
    }

    /** Byte count listener: totals in and out, and the change since the last report. */
    public interface a_2 {
        void q0(long in, long out, long diffIn, long diffOut);
    }

    /** Log listener. */
    public interface b_2 {
        void b(LogEntry entry);
    }

    /** Log listeners; callers add and remove under synchronized (h_2.class). */
    public static final LinkedList<b_2> b = new LinkedList<b_2>();

    /** Level of the last reported state. */
    public static de.blinkt.openvpn.core.a_2 n = de.blinkt.openvpn.core.a_2.LEVEL_NOTCONNECTED;

    private static final List<c_2> stateListeners = new CopyOnWriteArrayList<c_2>();
    private static final List<a_2> byteListeners = new CopyOnWriteArrayList<a_2>();

    private static String lastState = "NOPROCESS";
    private static String lastMessage = "";
    private static int lastResId = 0;
    private static Intent lastIntent = null;
    private static long lastIn = 0;
    private static long lastOut = 0;

    /** Adds a state listener and hands it the last state at once. */
    public static void a(c_2 listener) {
        String state;
        String message;
        int resid;
        de.blinkt.openvpn.core.a_2 level;
        Intent intent;
        synchronized (h_2.class) {
            // A listener added twice is kept twice and hears every state twice, while VpnStatus
            // adds it only once.
            stateListeners.add(listener);
            state = lastState;
            message = lastMessage;
            resid = lastResId;
            level = n;
            intent = lastIntent;
        }
        listener.i1(state, message, resid, level, intent);
    }

    public static void r(c_2 listener) {
        stateListeners.remove(listener);
    }

    public static void b(a_2 listener) {
        // No count is handed over on adding here, while VpnStatus gives a new byte listener the
        // last totals at once.
        byteListeners.add(listener);
    }

    public static void s(a_2 listener) {
        byteListeners.remove(listener);
    }

    /** Records the state as the last one and reports it to every state listener. */
    public static void updateState(String state, String message, int resid, de.blinkt.openvpn.core.a_2 level, Intent intent) {
        synchronized (h_2.class) {
            lastState = state;
            lastMessage = message;
            lastResId = resid;
            lastIntent = intent;
            n = level;
        }
        for (c_2 listener : stateListeners) {
            listener.i1(state, message, resid, level, intent);
        }
    }

    /** Reports the byte totals, with the change since the last report, to every byte listener. */
    public static void updateByteCount(long in, long out) {
        long diffIn;
        long diffOut;
        synchronized (h_2.class) {
            diffIn = in - lastIn;
            diffOut = out - lastOut;
            lastIn = in;
            lastOut = out;
        }
        for (a_2 listener : byteListeners) {
            listener.q0(in, out, diffIn, diffOut);
        }
    }

    /** Reports a log line to every log listener. */
    public static void updateLog(LogEntry entry) {
        // Entries are only passed on and none are kept here, while VpnStatus also stores them in
        // its log buffer for later readers.
        List<b_2> listeners;
        synchronized (h_2.class) {
            listeners = new ArrayList<b_2>(b);
        }
        for (b_2 listener : listeners) {
            listener.b(entry);
        }
    }
}
