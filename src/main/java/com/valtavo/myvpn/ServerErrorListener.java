package com.valtavo.myvpn;

import f2.o_2;
import f2.s_2;

public class ServerErrorListener implements o_2.a_2 {
    public final ServerPicker picker;

    public ServerErrorListener(ServerPicker picker) {
        this.picker = picker;
    }

    @Override
    public void a(s_2 error) {
        error.printStackTrace();

        // errAppad is never set back to true here, so only the first error refetches. Later errors
        // use the stored list.
        if (Main2.errAppad) {
            Main2.errAppad = false;
            picker.host.fetchServerList(true);
        } else {
            picker.host.connectRandomServer();
        }
    }
}
