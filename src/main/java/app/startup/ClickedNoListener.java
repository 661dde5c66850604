/*
 * Click handler for a dialog's decline button: it stores "clickedno" as the mode, raises a decline
 * counter by one and closes the dialog.
 */
package app.startup;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.valtavo.myvpn.G;
import com.valtavo.myvpn.MainActivity;

public class ClickedNoListener implements View.OnClickListener {
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    public ClickedNoListener(MainActivity activity, SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        editor.putString("com_mode", "clickedno");
        // Reads the current count from the default preferences, not from the editor, so edits not
        // yet applied are not seen; a stored 2 becomes 3, and a missing key gives 1.
        editor.putInt("clickednocount", PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("clickednocount", 0) + 1);
        editor.apply();

        dialog.dismiss();
    }
}
