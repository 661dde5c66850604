/*
 * Picks one address from a comma-separated list and, off the main thread, sends a Volley request
 * to it for the server list. The list comes from decrypting G.getVpnConfAddress, and each entry is
 * stripped of quotes and backslashes. A draw equal to Main2.lastServerAddress is drawn again. The
 * request goes to Main2.queue with ServerResponseListener and ServerErrorListener, which both hold
 * this picker for its host and force flag.
 */
package com.valtavo.myvpn;

import java.util.ArrayList;
import java.util.Random;

public class ServerPicker extends Thread {
    public final  Main2           host;
    /**
     * When true, a stored list or a failure leads to connectRandomServer on host.
     */
    public final  boolean        force;

    public ServerPicker(Main2 host, boolean force) {
        this.host = host;
        this.force = force;
    }

    public void run() {
        // Request a string response from the provided URL.


        host.getClass();

        ArrayList<String> list = new ArrayList<>();
        String apiCallResult = "";
        String url = "";
        int vpn_server_num = 0;

        try {
            apiCallResult = G.decryptString(G.getVpnConfAddress());
            String[] item = apiCallResult.split(",");
            int match_count = item.length - 1;

            vpn_server_num = 0;

            // match_count is one less than the entries split found, so for "a,b,c" and "a,b,c," the
            // index runs 0 to 2.
            for (int i = 0; i < match_count + 1; i++) {
                list.add(item[i]);
            }


            Random rand_times = new Random();
            // the drawn value is not used
            int rand_int = rand_times.nextInt(list.size() - 1 - vpn_server_num + 1) + vpn_server_num;

            // max equals the number of entries, so every entry can be drawn: 3 entries give
            // nextInt(3), an index from 0 to 2.
            int max = (match_count) - vpn_server_num + 1;
            int rand_time = rand_times.nextInt(max) + vpn_server_num;
            url = item[Integer.valueOf(rand_time)].replaceAll("\"", "").replaceAll("\\\\", "");

            // draw again while the same address as last time was picked
            int max_no_match_retry = 50, no_match_count = 0;
            // After 50 redraws the last draw is kept even if it still matches, as happens when
            // there is a single entry.
            while (no_match_count < max_no_match_retry && url.equals(Main2.lastServerAddress)) {
                rand_time = rand_times.nextInt(max) + vpn_server_num;
                url = item[Integer.valueOf(rand_time)].replaceAll("\"", "").replaceAll("\\\\", "");
                ++no_match_count;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The request below is still sent with this fixed URL, so the listeners still run and
            // decide what follows.
            url = "http://gytukjyuk.dfj";
        }

        String apiCallResultCheck = G.decryptString(G.getVpnConfAddress());
        // Only a list containing a comma records the pick, so an address from a list without one
        // is never avoided on the next run.
        if (apiCallResultCheck.contains(",")) {
            Main2.lastServerAddress = url;
        }

        ServerRequest request = new ServerRequest(this, 0, url,
                new ServerResponseListener(this),
                new ServerErrorListener(this));

        Main2.queue.add(request);


    }
}
