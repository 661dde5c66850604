/*
 * A ViewModel whose constructor fills a local MutableLiveData with fixed text; it keeps no fields.
 */
package hometasks;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class VpnFragment extends ViewModel {
    public VpnFragment() {
        MutableLiveData<String> name = new MutableLiveData<>();
        name.setValue("This is VPN fragment");
    }
}
