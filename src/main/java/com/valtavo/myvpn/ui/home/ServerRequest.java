package com.valtavo.myvpn.ui.home;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * The GET carries a JSON content type header.
 */
public class ServerRequest extends StringRequest {
    public final ServerFetchThread fetchThread;

    public ServerRequest(ServerFetchThread fetchThread, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fetchThread = fetchThread;
    }

    @Override
    public Map<String, String> getHeaders() {
        HashMap<String,String> params = new HashMap<>();
        params.put("Content-Type","application/json");
        return params;
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        //Check here status code again
        int statusCode = response.statusCode;
        // A status other than 200 refetches once, then falls back to the cached list when the fetch
        // was to connect. The body is still parsed and delivered after that.
        if(statusCode!=HttpURLConnection.HTTP_OK){
            //Something went wrong
            if(HomeFragment.canRetryServerFetch){
                HomeFragment.canRetryServerFetch=false;//Only retry once
                fetchThread.fragment.fetchServerList(fetchThread.connectAfter);
            }else if(fetchThread.connectAfter){
                fetchThread.fragment.connectToRandomServer();
            }
        }
        return super.parseNetworkResponse(response);
    }
}
