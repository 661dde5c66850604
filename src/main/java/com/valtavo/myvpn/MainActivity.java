/*
 * Runs the app's main screen: it builds the drawer layout and its view bindings by hand, links the
 * drawer and up button to the home and usage destinations, and routes drawer taps to rating,
 * sharing, the policy page and the usage screen. Back presses on the home fragment drive a rating
 * prompt whose schedule lives in default SharedPreferences (showcomment, com_counter, com_mode,
 * clickednocount). While connectionState is 1 and G.isForceStay() holds, a back press shows a
 * leave dialog instead. Each creation also checks stored update settings and may show an update
 * dialog, and the static fields G.currentActivity, G.appActive, G.currentFragment and
 * HomeFragment.connectionState tie this activity to the rest of the app.
 */
package com.valtavo.myvpn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.viewbinding.ViewBindings;

import app.startup.ClickedNoListener;
import app.startup.DismissClickListener;
import app.startup.ExitClickListener;
import app.startup.RateClickListener;

import com.google.android.material.navigation.NavigationView;
import com.valtavo.myvpn.ui.home.HomeFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Set;

import vpn.hymo.antifilter.R;

import databinding.ActivityMainBinding;

import databinding.AppBarMainBinding;

import databinding.HomeTestBinding;

import databinding.UsageTestBinding;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * appBarConfiguration is built in onCreate and read by onSupportNavigateUp; binding is set
     * only when onCreate builds the main layout.
     */
    public AppBarConfiguration appBarConfiguration; public ActivityMainBinding binding;
    /**
     * Set in onCreate and used by onNavigationItemSelected to close the drawer after each tap.
     */
    public DrawerLayout drawerLayout;  /* for Nav UI */

    /**
     * goHome starts true and falls through to the default back behaviour unless a dialog is shown;
     * both dialog branches need the home fragment, and their connection states (2 and 1) exclude
     * each other.
     */
    @Override
    public void onBackPressed() {

        boolean goHome = true;
        if (G.currentFragment instanceof HomeFragment) {
            if (HomeFragment.connectionState == 2) {
                // Once showcomment is set, this press shows the prompt; the flag is cleared and
                // com_counter reset to 0 first, so each arming yields one dialog.
                if (PreferenceManager.getDefaultSharedPreferences(G.appContext).getBoolean("showcomment", false)) {
                    // The flag is cleared with commit, which writes synchronously, before the
                    // counter reset goes out with apply.
                    SharedPreferences.Editor edittt = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                    edittt.putBoolean("showcomment", false);
                    edittt.commit();
                    edittt = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                    edittt.putInt("com_counter", 0);
                    edittt.apply();

                    // Both button listeners get this editor, the activity and the dialog.
                    final SharedPreferences.Editor edittx = edittt;
                    final Dialog dialog = new Dialog(MainActivity.this);
                    dialog.setContentView(R.layout.dialog_com);
                    dialog.setTitle("");
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button comrate = (Button) dialog.findViewById(R.id.btncommentrate);
                    Button comlater = (Button) dialog.findViewById(R.id.btncommentlater);
                    // The label changes when exactly three declines are stored; the arming branch
                    // stops once clickednocount reaches 4, so no further prompt is scheduled after
                    // that.
                    if (PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("clickednocount", 0) == 3)
                        comlater.setText("Don't show again");
                    else
                        comlater.setText("Maybe Later");
                    // Not cancelable, so the prompt closes only through one of its two buttons.
                    dialog.setCancelable(false);
                    comlater.setOnClickListener(new ClickedNoListener(MainActivity.this, edittx, dialog));
                    comrate.setOnClickListener(new RateClickListener(MainActivity.this, edittx, dialog));

                    dialog.show();
                    // The press is consumed by the prompt and does not leave the screen.
                    goHome = false;
                } else if (!PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("com_mode", "s").equals("yesclicked") &&
                        PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("clickednocount", 0) < 4) {
                    // Arming runs only while com_mode is not "yesclicked" and clickednocount is
                    // below 4; the first back press that arms does not show the dialog, the next
                    // one does.
                    if (PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("com_mode", "s").equals("clickedno")) {
                        // In "clickedno" mode with the default commectcount of 7, com_counter
                        // climbs 0 to 7 over seven presses, the eighth press finds 7 and sets
                        // showcomment, and the ninth shows the dialog and resets the counter to 0.
                        if ((long) PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("com_counter", 0) != PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("commectcount", 7)) {
                            SharedPreferences.Editor editt = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                            int counterr = PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("com_counter", 0);
                            editt.putInt("com_counter", counterr + 1);
                            editt.apply();
                        } else {
                            // Reached when the counter equals the target; only the flag is set,
                            // and the counter stays as it is until the dialog resets it.
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                            edit.putBoolean("showcomment", true);
                            edit.commit();
                        }
                    } else if (PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("com_mode", "s").equals("s")) {
                        // In mode "s", which is also the default when com_mode is absent, a
                        // counter of 0 arms at once; a nonzero counter is only incremented, and in
                        // this method it returns to 0 only when the dialog is shown.
                        if (PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("com_counter", 0) != 0) {
                            SharedPreferences.Editor editt = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                            int counterr = PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("com_counter", 0);
                            editt.putInt("com_counter", counterr + 1);
                            editt.apply();
                        } else {
                            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                            edit.putBoolean("showcomment", true);
                            edit.commit();
                        }
                    }
                }
            }
        }

        // Shown only on the home fragment with connectionState 1 and G.isForceStay() true, and it
        // keeps the user in the app instead of running the default back behaviour.
        if (G.currentFragment instanceof HomeFragment && HomeFragment.connectionState == 1 && G.isForceStay() ) {
            goHome = false;
            // Stored in the static field, replacing any dialog kept there from an earlier press.
            leaveAppDialog = new Dialog(MainActivity.this);
            leaveAppDialog.setContentView(R.layout.leaveapp_layout);
            leaveAppDialog.setTitle("");
            leaveAppDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button btnclose = (Button) leaveAppDialog.findViewById(R.id.btndialogwait);
            Button btnexit = (Button) leaveAppDialog.findViewById(R.id.btndialogleave);

            // Not cancelable, so it closes only through the wait or leave buttons.
            leaveAppDialog.setCancelable(false);

            btnexit.setOnClickListener(new ExitClickListener(MainActivity.this));
            btnclose.setOnClickListener(new DismissClickListener(MainActivity.this));

            leaveAppDialog.show();
        }

        // Default back behaviour runs only when neither prompt was shown on this press.
        if (goHome)
            super.onBackPressed();
    }

    /**
     * Static, so it holds the most recent leave dialog across instances of this activity.
     */
    public static Dialog leaveAppDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before any layout work so the rest of the app can reach this activity during
        // creation.
        G.currentActivity = this;

        // When started with the openWhenDisconnected action while
        // HomeFragment.wasNotConnectedOnResume is true, the activity finishes without building its
        // layout; the update check below still runs.
        final String action = getIntent().getAction();
        boolean startMain = true;
        if (action != null) {
            if ((action.equals("com.valtavo.myvpn.action.openWhenDisconnected"))) {
                if (HomeFragment.wasNotConnectedOnResume) {
                    startMain = false;
                    finish();
                }
            }
        }
        if (startMain) {
            // Bindings are built by hand: each required child view is looked up, and a missing one
            // throws a NullPointerException naming its resource.
            View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
            View appBarMain = ViewBindings.findChildViewById(rootView, R.id.app_bar_main);
            if (appBarMain == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.app_bar_main)));
            }
            View homeTest = ViewBindings.findChildViewById(appBarMain, R.id.hometest);
            if (homeTest == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(appBarMain.getResources().getResourceName(R.id.hometest)));
            }
            // The hometest view must be a ConstraintLayout and app_bar_main a CoordinatorLayout,
            // or these casts throw ClassCastException.
            HomeTestBinding homeTestBinding = new HomeTestBinding((ConstraintLayout) homeTest);
            View usageTest = ViewBindings.findChildViewById(appBarMain, R.id.usagetest);
            if (usageTest == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(appBarMain.getResources().getResourceName(R.id.usagetest)));
            }
            UsageTestBinding usageTestBinding = UsageTestBinding.bind(usageTest);
            AppBarMainBinding appBarMainBinding = new AppBarMainBinding((CoordinatorLayout) appBarMain, homeTestBinding, usageTestBinding);
            DrawerLayout rootLayout = (DrawerLayout) rootView;
            NavigationView navView = ViewBindings.findChildViewById(rootView, R.id.nav_view);
            if (navView == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.nav_view)));
            }
            // rootLayout fills both the root slot and the drawer slot that is read back as
            // binding.drawerLayout.
            binding = new ActivityMainBinding(rootLayout, appBarMainBinding, rootLayout, navView);
            setContentView(rootLayout);

            DrawerLayout drawerLayout = binding.drawerLayout;
            NavigationView navigationView = binding.navView;
            // nav_home and nav_usage form the top-level set, so neither shows a back arrow in the
            // app bar.
            AppBarConfiguration.Builder configBuilder =
                    new AppBarConfiguration.Builder(R.id.nav_home, R.id.nav_usage);

            // onSupportNavigateUp() treats these ids as the top-level set and drawerLayout as the
            // layout it opens.
            configBuilder.setOpenableLayout(drawerLayout);
            appBarConfiguration = configBuilder.build();

            // Looks up the controller owned by the nav host fragment in the content layout.
            NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);


            // Keeps the checked drawer item in sync with the current destination
            NavigationUI.setupWithNavController(navigationView, navController);

            // The field is read later when a drawer item is tapped.
            this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            NavigationView navigationView2 = (NavigationView) findViewById(R.id.nav_view);
            // A null tint list makes the drawer show its menu icons in their own colors instead of
            // a uniform tint.
            navigationView2.setItemIconTintList(null);

            // If this is the same view as binding.navView, this replaces the listener set above, and
            // drawer taps go to onNavigationItemSelected.
            navigationView2.setNavigationItemSelectedListener(this);

        }


        // The installed versionCode is compared with the stored updateversion to decide whether an
        // update prompt is due.
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Any exception in this block ends in the empty catch at the end, so a failure there shows
        // no dialog and leaves creation going on.
        try {
            if (PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("updateversion", 0) > info.versionCode) {

                // updatecounted counts creations, and the dialog appears when it equals
                // updatecount. With updatecount 2 it goes 0, 1, 2 over three creations, the third
                // shows the dialog and resets it to 0, so it appears every third time; with the
                // default 0 it appears on every creation.
                if (PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("updatecount", 0) == PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("updatecounted", 0)) {
                    SharedPreferences.Editor editorr = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                    editorr.putInt("updatecounted", 0);
                    editorr.apply();

                    // The dialog is offered when either stored package is installed or its name is
                    // empty.
                    if (isPackageInstalled(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename1", "")) ||
                            PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename1", "").equals("") ||
                            isPackageInstalled(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename2", "")) ||
                            PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename2", "").equals("")) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setTitle(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updatetitle", "New Version"));

                        // The update button appears when packagename1 is installed, or when no
                        // package is named and updateuri1 is longer than three characters.
                        if (isPackageInstalled(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename1", "")) ||
                                (PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename1", "").equals("") &&
                                        PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updateuri1", "").length() > 3))
                            builder.setPositiveButton(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updatebutton1", "Update"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The URI is first opened inside packagename1 when one is set;
                                    // if that start throws, it is retried without a target
                                    // package, and a second failure is ignored.
                                    try {
                                        final String appPackageName = PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updateuri1", "");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(appPackageName));
                                        if (!PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename1", "").equals(""))
                                            intent.setPackage(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename1", ""));
                                        // The new-task flag is needed because the start goes
                                        // through the application context, not through this
                                        // activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        G.appContext.startActivity(intent);
                                    } catch (Exception e){
                                        try {
                                            final String appPackageName = PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updateuri1", "");
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(appPackageName));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            G.appContext.startActivity(intent);
                                        } catch (Exception ex){

                                        }
                                    }
                                }
                            });
                        // Not Now only closes the dialog.
                        builder.setNegativeButton("Not Now", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        // The install button needs updateuri2 longer than three characters, and
                        // packagename2 either installed or empty.
                        if ((isPackageInstalled(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename2", "")) ||
                                PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename2", "").equals("")) &&
                                        PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updateuri2", "").length() > 3)
                            builder.setNeutralButton(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updatebutton2", "Install"), new DialogInterface.OnClickListener() {
                                // Same two-step launch as the update button, using updateuri2 and
                                // packagename2.
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        final String appPackageName = PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updateuri2", "");
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(appPackageName));
                                        if (!PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename2", "").equals(""))
                                            intent.setPackage(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("packagename2", ""));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        G.appContext.startActivity(intent);
                                    } catch (Exception e){
                                        try {
                                            final String appPackageName = PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updateuri2", "");
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(appPackageName));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            G.appContext.startActivity(intent);
                                        } catch (Exception ex){

                                        }                                    }
                                }
                            });
                        builder.setMessage(PreferenceManager.getDefaultSharedPreferences(G.appContext).getString("updatetext", "Please update to new version"));


                        final AlertDialog dialog = builder.create();
                        dialog.show();

                        // The net result is a cancelable dialog, unless updateforce is set.
                        dialog.setCancelable(false);
                        dialog.setCancelable(true);
                        if (PreferenceManager.getDefaultSharedPreferences(G.appContext).getBoolean("updateforce", false))
                            dialog.setCancelable(false);
                        // With updateforce set, Not Now is disabled, so the dialog closes only
                        // through the update or install buttons.
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(!PreferenceManager.getDefaultSharedPreferences(G.appContext).getBoolean("updateforce", false));
                    }
                }else{
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(G.appContext).edit();
                    edit.putInt("updatecounted", PreferenceManager.getDefaultSharedPreferences(G.appContext).getInt("updatecounted", 0) + 1);
                    edit.apply();
                }
            }
        }catch (Exception e){
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // navigateUp uses appBarConfiguration from onCreate; if it does not handle the press, the
        // default up behaviour runs.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_content_main);
        // On a top-level destination the up button opens the drawer
        return NavigationUI.navigateUp(navController, appBarConfiguration)
                || super.onSupportNavigateUp();
    }

    /**
     * Every tap, handled or not, closes the drawer and returns true, which marks the item as
     * selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {

            case R.id.rate:
                // Three tries in order: the store app, then any app that takes the market URI,
                // then the web page through the application context; a toast follows each
                // successful start.
                Uri uri = Uri.parse("market://details?id=vpn.hymo.antifilter");

                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store listing as its own document task and keep it out of
                // the back stack.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    // Limits the first try to the store app package; if that app is missing,
                    // startActivity throws and the catch clears the package.
                    goToMarket.setPackage("com.android.vending");
                    startActivity(goToMarket);
                    Toast.makeText(G.appContext, "Please rate us!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    try {
                        startActivity(goToMarket.setPackage(null));
                        Toast.makeText(G.appContext, "Please rate us!", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        final String appPackageName = "https://play.google.com/store/apps/details?id=vpn.hymo.antifilter";
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(appPackageName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        G.appContext.startActivity(intent);
                        Toast.makeText(G.appContext, "Please rate us!", Toast.LENGTH_LONG).show();
                    }
                }

                break;
            // Shares the store page link as plain text through the system chooser.
            case R.id.share:
                Intent sendIntent = new Intent();

                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " : ");
                String sAux = "https://play.google.com/store/apps/details?id=vpn.hymo.antifilter";

                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                i = Intent.createChooser(sendIntent, "select to share VPN");
                startActivity(i);
                break;
            // Opens the policy page in whatever app handles the URL.
            case R.id.privacy_policy:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/home"));
                startActivity(i);
                break;
            // Opens UsageActivity in this activity's task.
            case R.id.network_usage:
                i = new Intent(this, UsageActivity.class);
                this.startActivity(i);
                break;
        }
        // The drawer closes with the START gravity.
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }



    @Override
    public void onDestroy() {
        // Only the default teardown runs; the static fields set during this activity's life keep
        // their values.
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Sets G.currentActivity and G.appActive each time the activity comes to the front, and
        // onStop clears G.appActive.
        super.onResume();
        G.currentActivity = this;
        G.appActive = true;
    }


    @Override
    public void onStop() {
        // G.appActive goes false when the activity is no longer visible; G.currentActivity keeps
        // pointing at it.
        super.onStop();
        G.appActive = false;
        int state = HomeFragment.connectionState;
    }



    /**
     * Returns true only when getPackageInfo finds the package; NameNotFoundException is logged and
     * gives false, and other exceptions propagate to the caller.
     */
    public boolean isPackageInstalled(String packagename){
        PackageManager pm = G.appContext.getPackageManager();
        boolean doaansad = false;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            doaansad = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return doaansad;
    }
}
