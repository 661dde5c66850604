/*
 * Stores the list returned by a ServerRequest and, when the picker was started with force,
 * connects from it. A body of five characters or fewer is ignored. A longer body must be JSON
 * whose field a becomes G's VPN string, with the current time stored as its read time.
 */
package com.valtavo.myvpn;

import com.android.volley.Response;

import org.json.JSONObject;

public class ServerResponseListener implements Response.Listener {
    public final ServerPicker picker;

    public ServerResponseListener(ServerPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onResponse(Object result) {
        String response = (String) result;

        try {
            int len_str = response.length();


            if (len_str > 5) {
                JSONObject list;
                    list = new JSONObject(response);


                G.setVpnString(
                        list.getString("a")
                );
                // This time lets a click within ten minutes reuse the list without refetching.
                G.setVpnConfLastReadTime(System.currentTimeMillis());

                // Frees the next ServerPicker to use any address.
                Main2.lastServerAddress = "825";

                if (picker.force)
                    picker.host.connectRandomServer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the first failure since start refetches the list. Later failures connect from
            // the stored list when the fetch was to connect.
            if (Main2.errAppad) {
                Main2.errAppad = false;
                picker.host.fetchServerList(picker.force);
            } else if (picker.force) {
                picker.host.connectRandomServer();
            }
        }
    }
}
