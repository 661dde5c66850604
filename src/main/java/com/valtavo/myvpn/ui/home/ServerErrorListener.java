/*
 * Handles a failed server-list request from ServerFetchThread. The first failure clears
 * HomeFragment.canRetryServerFetch and starts one more fetch. Later failures connect from the
 * cached list when the fetch was meant to connect, and otherwise nothing happens.
 */
package com.valtavo.myvpn.ui.home;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ServerErrorListener implements Response.ErrorListener {
    public final ServerFetchThread fetchThread;

    public ServerErrorListener(ServerFetchThread fetchThread) {
        this.fetchThread = fetchThread;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        if(HomeFragment.canRetryServerFetch){
            HomeFragment.canRetryServerFetch=false;//Only retry once
            fetchThread.fragment.fetchServerList(fetchThread.connectAfter);
        }else if(fetchThread.connectAfter){
            fetchThread.fragment.connectToRandomServer();
        }
    }
}
