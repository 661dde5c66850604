package com.valtavo.myvpn;

import f2.j_2;
import f2.o_2;

import g2.h_2;

import java.util.HashMap;
import java.util.Map;

public class ServerRequest extends h_2 {

    public final ServerPicker picker;

    public ServerRequest(ServerPicker picker, int method, String url, o_2.b_2 listener, o_2.a_2 errorListener) {
        super(method, url, listener, errorListener);
        this.picker = picker;
    }

    @Override
    public Map<String, String> g() {
        Map<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json");
        return params;

    }

    /**
     * A status other than 200 triggers the same retry rule as the error listener. The response is
     * still passed to the base parser afterwards, so the response listener may run as well.
     */
    @Override
    public o_2<String> j(j_2 response) {
        if ((response.g == 200) == false) {
            // retry when the server did not answer with 200
            if (Main2.errAppad) {
                Main2.errAppad = false;
                picker.host.fetchServerList(true);
            } else {
                picker.host.connectRandomServer();
            }

        }

        return super.j(response);
    }
}
