// Stand-in for the VPN engine's service class (the OpenVPN engine library is not part of this
// project). Only its byte formatter, which the app calls, is here.
package de.blinkt.openvpn.core;

import android.content.res.Resources;

import java.util.Locale;

public class OpenVPNService {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB", "EB"};

    /**
     * Formats a byte count in steps of 1024, e.g. 1536 as "1.5 KB"; a speed gets "/s". Counts
     * below 1024 stay whole ("512 B"). res is not needed: the units are not localised here.
     */
    public static String humanReadableByteCount(long bytes, boolean speed, Resources res) {
        // Speeds stay in bytes here, while OpenVPNService gives them in bits per second, in steps
        // of 1000.
        String suffix = speed ? "/s" : "";
        if (bytes < 1024) {
            return bytes + " " + UNITS[0] + suffix;
        }
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s%s", value, UNITS[unit], suffix);
    }
}
