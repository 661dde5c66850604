/*
 * Closes MainActivity's static leave-app dialog on click; the activity passed in is neither stored
 * nor used.
 */
package app.startup;

import android.view.View;

import com.valtavo.myvpn.MainActivity;

public class DismissClickListener implements View.OnClickListener {
    public DismissClickListener(MainActivity activity) {

    }

    @Override
    public void onClick(View v) {
        MainActivity.leaveAppDialog.dismiss();
    }
}
