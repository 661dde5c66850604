/*
 * On click, finishes the stored activity and then dismisses MainActivity's static leave-app
 * dialog, so the dialog closes as the activity ends.
 */
package app.startup;

import android.view.View;

import com.valtavo.myvpn.MainActivity;

public class ExitClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        MainActivity.leaveAppDialog.dismiss();
    }
}
