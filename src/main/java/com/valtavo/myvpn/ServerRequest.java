/*
 * Sends the server-list request with a JSON content type header and checks the raw status before
 * Volley's normal string parsing. A status other than 200 triggers the same refetch-or-connect
 * step as the error listener, and the body is parsed and delivered either way.
 */
package com.valtavo.myvpn;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ServerRequest extends StringRequest {

    public final ServerPicker picker;

    /**
     * A method of 0 is Volley's GET.
     */
    public ServerRequest(ServerPicker picker, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.picker = picker;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");
        return params;

    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        // This runs on Volley's network thread, not the UI thread.
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            // retry when the server did not answer with 200
            if (Main2.errAppad) {
                Main2.errAppad = false;
                picker.host.fetchServerList(picker.force);
            } else if (picker.force) {
                picker.host.connectRandomServer();
            }

        }

        return super.parseNetworkResponse(response);
    }
}
