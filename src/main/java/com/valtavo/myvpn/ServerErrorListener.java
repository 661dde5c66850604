package com.valtavo.myvpn;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ServerErrorListener implements Response.ErrorListener {
    public final ServerPicker picker;

    public ServerErrorListener(ServerPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();

        // errAppad is never set back to true here, so only the first error refetches. Later errors
        // use the stored list when the fetch was to connect.
        if (Main2.errAppad) {
            Main2.errAppad = false;
            picker.host.fetchServerList(picker.force);
        } else if (picker.force) {
            picker.host.connectRandomServer();
        }
    }
}
