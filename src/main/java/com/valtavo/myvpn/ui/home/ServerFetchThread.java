/*
 * Runs one server-list fetch off the main thread. It picks a random address from the decrypted
 * G.getVpnConfAddress() list, trying to avoid HomeFragment.lastServerAddress, and queues a Volley
 * GET on HomeFragment.requestQueue. The request and both listeners receive this thread to reach
 * the fragment and the connectAfter flag.
 */
package com.valtavo.myvpn.ui.home;

import com.valtavo.myvpn.G;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ServerFetchThread extends Thread {
    public final HomeFragment fragment;
    public final boolean connectAfter;

    public ServerFetchThread(HomeFragment fragment, boolean connectAfter) {
        this.fragment = fragment;
        this.connectAfter = connectAfter;
    }

    @Override
    public void run(){
        String selected = pickRandomServer();

        //Remember the picked address when there is more than one
        String confAddresses = G.decryptString(G.getVpnConfAddress());
        // With a single address there is no alternative to avoid, so lastServerAddress is only
        // updated when the list has several entries.
        if (confAddresses.contains(",")) {
            HomeFragment.lastServerAddress = selected;
        }

        //GET request
        ServerRequest stringRequest=new ServerRequest(this, 0, selected,new ServerResponseListener(this),new ServerErrorListener(this));
        HomeFragment.requestQueue.add(stringRequest);

    }

    /**
     * Picks the same way as HomeFragment.pickRandomServer but over the VPN config list, comparing
     * against lastServerAddress. After 50 redraws the last pick stands, and any exception returns
     * the fixed fallback address.
     */
    private String pickRandomServer() {
        String selected = "http://gytukjyuk.dfj";

        List<String> list = new ArrayList<String>();
        try {
            String tempVpnStr = G.decryptString(G.getVpnConfAddress());
            String[] arr = tempVpnStr.split(",");
            int count = arr.length;

            for (int i = 0; i < count; i++) {
                list.add(arr[i]);
            }

            int min = 0;
            int max = list.size() - 1;

            Random random = new Random();
            int randomIndex = random.nextInt(max - min + 1) + min;
            int attempts = 0;
            selected = arr[random.nextInt(max - min + 1) + min].replaceAll("\"", "").replaceAll("\\\\", "");
            while (attempts < 50 && selected.equals(HomeFragment.lastServerAddress)) {
                selected = arr[random.nextInt(max - min + 1) + min].replaceAll("\"", "").replaceAll("\\\\", "");
                attempts++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            selected = "http://gytukjyuk.dfj";
        }

        return selected;
    }
}
