/*
 * Reads one JSON record: a missing config throws JSONException, while a missing username or
 * password does not fail and reads as optString's empty default.
 */
package server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One server record of the decrypted server list: its encrypted OpenVPN config and the
 * credentials handed to the VPN start.
 */
public class ServerInfo {
    public String config;
    public String username;
    public String password;

    public ServerInfo(JSONObject record) throws JSONException {
        config = record.getString("config");
        username = record.optString("username");
        password = record.optString("password");
    }
}
