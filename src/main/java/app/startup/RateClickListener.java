/*
 * Handles a dialog's rate button: it records the choice in preferences, opens the app's store
 * listing through a chain of fallbacks, shows a toast and closes the dialog.
 */
package app.startup;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.valtavo.myvpn.G;
import com.valtavo.myvpn.MainActivity;

public class RateClickListener implements View.OnClickListener {

    public final MainActivity activity;
    public final SharedPreferences.Editor editor;
    public final Dialog dialog;

    public RateClickListener(MainActivity activity, SharedPreferences.Editor editor, Dialog dialog) {
        this.activity = activity;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The choice is applied before any launch is tried, so it is kept even when every launch
        // fails.
        editor.putString("com_mode", "yesclicked");
        editor.apply();
        Uri uri = Uri.parse("market://details?id=vpn.hymo.antifilter");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            // The first attempt targets the Play Store app by package name; the intent still
            // carries this package when the catch below retries it.
            intent.setPackage("com.android.vending");
            activity.startActivity(intent);
            Toast.makeText(G.appContext, "Please rate us!", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
            try {
                activity.startActivity(intent);
                Toast.makeText(G.appContext, "Please rate us!", Toast.LENGTH_LONG).show();
            } catch (Exception ee1) {
                // The last resort opens the web listing from the application context, which
                // requires FLAG_ACTIVITY_NEW_TASK; if this launch also throws, the exception
                // leaves onClick and the dialog stays open.
                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=vpn.hymo.antifilter"));
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                G.appContext.startActivity(intent1);
                Toast.makeText(G.appContext, "Please rate us!", Toast.LENGTH_LONG).show();
            }
        }

        dialog.dismiss();
    }
}
