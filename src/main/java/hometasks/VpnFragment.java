package hometasks;

import y0.j_2;
import y0.n_2;

public class VpnFragment extends n_2 {
    public VpnFragment() {
        j_2<String> name = new j_2<>();
        name.g("This is VPN fragment");
    }
}
