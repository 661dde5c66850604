// Stand-in for the VPN engine's connection levels (the OpenVPN engine library is not part of this
// project). Only the levels the app and the engine stand-in use.
package de.blinkt.openvpn.core;

public enum a_2 {
    LEVEL_START,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED,
    LEVEL_AUTH_FAILED
}
