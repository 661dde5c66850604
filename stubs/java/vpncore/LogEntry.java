// Stand-in for the VPN engine's log line (the OpenVPN engine library is not part of this project).
package vpncore;

public class LogEntry {
    public final long time;
    public final String message;

    public LogEntry(String message) {
        this.time = System.currentTimeMillis();
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
