// Stand-in for the push service's message (Firebase Cloud Messaging's RemoteMessage; the push
// service is not part of this project). It carries the message's data map.
package d6;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class v_2 {
    private final Map<String, String> data;

    public v_2(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<String, String>(data));
    }

    /** The message's data map. */
    public Map<String, String> a() {
        return data;
    }
}
