/*
 * Stores a fetched server list. A body longer than 5 characters is parsed as JSON, its "a" field
 * saved with G.setVpnString and the fetch time recorded, which restarts the ten-minute window
 * checked before connecting. The avoided address is then reset and, if the fetch was to connect, a
 * server is picked.
 */
package com.valtavo.myvpn.ui.home;

import com.valtavo.myvpn.G;

import com.android.volley.Response;

import org.json.JSONObject;

public class ServerResponseListener implements Response.Listener<String> {
    public final ServerFetchThread fetchThread;

    public ServerResponseListener(ServerFetchThread fetchThread) {
        this.fetchThread = fetchThread;
    }

    @Override
    public void onResponse(String response2) {
        try{
            // A body of 5 characters or fewer is dropped without a retry or a connect.
            if(response2.length()>5){
                JSONObject tempJsonObject=new JSONObject(response2);
                G.setVpnString(tempJsonObject.getString("a"));
                G.setVpnConfLastReadTime(System.currentTimeMillis());
                HomeFragment.lastServerAddress="825";
                if(fetchThread.connectAfter){
                    fetchThread.fragment.connectToRandomServer();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // Bad JSON or a missing "a" field refetches once. After that, the cached list is used
            // when the fetch was to connect.
            if(HomeFragment.canRetryServerFetch){
                HomeFragment.canRetryServerFetch=false;//Only retry once
                fetchThread.fragment.fetchServerList(fetchThread.connectAfter);
            }else if(fetchThread.connectAfter){
                fetchThread.fragment.connectToRandomServer();
            }
        }
    }
}
