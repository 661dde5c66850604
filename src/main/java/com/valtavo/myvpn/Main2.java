/*
 * Drives a one-button VPN screen through three states held in the static vpnstatus: 0 idle, 1
 * connecting, 2 connected. A click in state 0 either refetches the server list through a
 * ServerPicker thread, whose listeners store the list and call connectRandomServer, or goes
 * straight to connectRandomServer. That method draws a weighted random server and hands it to
 * connectTo, which starts the tunnel. State reports come back through i1, which sets vpnstatus and
 * starts or cancels the shared ConnectionTimer. stateChangeUpdate redraws the views from vpnstatus
 * on the UI thread. Views, state and the request queue are static, so the listener classes and
 * callbacks reach them without an instance.
 */
package com.valtavo.myvpn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import timer.ConnectionTimer;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.h_2;

import com.android.volley.RequestQueue;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.Random;

import vpncore.LogEntry;
import vpncore.UpdateManager;

import server.ServerInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.startup.StartupRunnable;
import app.startup.UiPostRunnable;

import vpn.hymo.antifilter.R;

/**
 * Registered with h_2 in onCreate and removed in onDestroy; i1 and q0 are the callbacks it acts
 * on, while b and j2 ignore what they are given.
 */
public class Main2 extends Activity implements h_2.c_2, h_2.a_2, h_2.b_2 {

    public static ImageView btn_on;
    public static ImageView img_connect;
    public static ImageView lgo;
    public static TextView txt_status;
    public static TextView txt_timer;
    public static TextView txt_download;
    public static TextView txt_upload;
    public static ConstraintLayout cly_download;
    public static ConstraintLayout cly_upload;
    public static LinearLayout ll_app_vpn;
    /**
     * Shared with ConnectionTimer.instance; onCreate builds that instance only when it is missing
     * and gives it a fresh tick listener each time.
     */
    public static ConnectionTimer timer;
    /**
     * Milliseconds elapsed since startTime as of the last tick while connected, set back to 0 on
     * ticks in any other state.
     */
    public static long differMs;
    /**
     * Wall-clock millis when i1 saw the change into CONNECTED; the shown time is computed from it,
     * so cancelling and restarting the timer does not reset the display.
     */
    public static long startTime;

    /**
     * Address picked by the last ServerPicker run; ServerResponseListener puts this initial value
     * back after each stored list, so the next pick is free to use any address.
     */
    public static String lastServerAddress = "825";
    /**
     * True until the first failed fetch; ServerErrorListener, ServerRequest and
     * ServerResponseListener each clear it, and only a failure seen while it is true refetches the
     * list.
     */
    public static boolean errAppad = true;
    /**
     * Counts connectTo calls since the last click reset it to 0; only counts 1 and 2 schedule
     * follow-up work.
     */
    public static int recallcount = 0;

    /**
     * Created when the class loads, so G.appContext must already be set by then.
     */
    public static RequestQueue queue = Volley.newRequestQueue(G.appContext);

    /**
     * Clearing the disk cache first keeps Volley from answering with a stored copy of the list,
     * and a failure there is ignored so the fetch still starts. With autoconnect true, the
     * listeners go on to connectRandomServer once the list is stored.
     */
    public void fetchServerList(boolean autoconnect) {
        try {
            ((DiskBasedCache) queue.getCache()).clear();
        } catch (Exception e) {
        }
        new ServerPicker(this, autoconnect).start();
    }

    public void connectRandomServer() {
        String apiCallResult = G.getVpnString();
        int vpn_server_num = 0;
        // A stored list under five characters counts as missing: a fetch with autoconnect is
        // started, and the parse below is still tried on what is there.
        if (apiCallResult.length() < 5) {
            fetchServerList(true);
        }
        try {
            apiCallResult = G.decryptString(G.getVpnString());

            JSONObject vpnserv = new JSONObject(apiCallResult);

            JSONArray vpnArr = vpnserv.getJSONArray("b");


            JSONArray TempArr = new JSONArray();
            // Each record is put in rat times, so its chance is its rat over the total. Records A
            // with rat 3 and B with rat 1 give [A,A,A,B], and A wins three draws in four; a rat of
            // 0 leaves a record out.
            for (int i = 0; i < vpnArr.length(); ++i) {
                JSONObject rec = vpnArr.getJSONObject(i);
                int perc = rec.getInt("rat");
                for (int c = 0; c < perc; ++c)
                    TempArr.put(rec);
            }

            // With vpn_server_num 0 this is nextInt(TempArr.length()), any index from 0 to
            // length-1. An empty TempArr makes nextInt throw, and the second catch handles that.
            int rand = new Random().nextInt(TempArr.length() - 1 - vpn_server_num + 1) + vpn_server_num;

            JSONObject server = TempArr.getJSONObject(rand);


            ServerInfo serverConfig;
            // Only when the first and last entries hold different configs (each server's entries
            // stand together), so one of them differs from the last one connected, does this
            // redraw, by recursion, until a config differing from the last one connected is drawn.
            if (!TempArr.getJSONObject(0).getString("config").equals(TempArr.getJSONObject(TempArr.length() - 1).getString("config"))) {
                SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(G.appContext);
                String lastVPN = _prefs.getString("lastVPN", "");
                if (lastVPN.equals(new ServerInfo(server).config)) {
                    // if equal, check for new server
                    connectRandomServer();
                    return;
                } else {
                    serverConfig = new ServerInfo(server);
                }
            } else {
                serverConfig = new ServerInfo(server);
            }
            connectTo(serverConfig);
        } catch (JSONException jsonobj) {
            jsonobj.printStackTrace();
            // Nothing to connect to: unless a refetch was started above, the attempt ends so a
            // click can start another.
            if (G.getVpnString().length() >= 5) {
                vpnstatus = 0;
                stateChangeUpdate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (G.getVpnString().length() >= 5) {
                vpnstatus = 0;
                stateChangeUpdate();
            }
        }

    }

    /**
     * Returns false only when there is no network, and then starts nothing; an exception while
     * starting is printed and still returns true. The chosen config is saved as lastVPN before the
     * start, so the next connectRandomServer draw can avoid it.
     */
    public boolean connectTo(ServerInfo server) {
        if (!G.isNetworkAvailable()) {
            return false;
        }
        try {
            String vpnConf = (String) server.config;
            SharedPreferences _prefs = PreferenceManager.getDefaultSharedPreferences(G.appContext);

            SharedPreferences.Editor e = _prefs.edit();
            e.putString("lastVPN", vpnConf);
            // commit writes synchronously, so the saved config is in place before the VPN start
            // below and before any draw that follows.
            e.commit();

            connect.VpnStarter.start(G.currentActivity, G.decryptString(vpnConf), "", server.username, server.password);

            recallcount++;

            // The handler posts to the looper of the calling thread. The first connectTo since a
            // click schedules StartupRunnable after 10 s, the second schedules UiPostRunnable
            // after 5 s, and later calls schedule nothing.
            Handler handler = new Handler();
            if (recallcount == 1) {
                handler.postDelayed(new StartupRunnable(this), 10000);
            } else if (recallcount == 2) {
                handler.postDelayed(new UiPostRunnable(this), 5000);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 0 idle, 1 connecting, 2 connected; written by the click handler, connectRandomServer and i1,
     * and read by stateChangeUpdate and the tick listener.
     */
    public static int vpnstatus = 0;
    /**
     * The vpnstatus that i1 set last, so i1 redraws and touches the timer only when the state
     * actually changes.
     */
    public static int lastVPNStart = 0;


    /**
     * Binds the views into the static fields before stateChangeUpdate reads them, then wires the
     * click, registers with h_2 and hooks up the shared timer.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView((int) R.layout.fragment_home);
        ImageView btn_off = (ImageView) findViewById(R.id.imgbuttonoff);
        img_connect = (ImageView) findViewById(R.id.imgbuttonconnecting);
        btn_on = (ImageView) findViewById(R.id.imgbuttonon);

        lgo = (ImageView) findViewById(R.id.imgmainsliderlogo);
        ImageView imgmainsliderlogo = (ImageView) findViewById(R.id.imgmainmenuicon);
        txt_status = (TextView) findViewById(R.id.txtmainconnect);
        txt_timer = (TextView) findViewById(R.id.txtmaintime);
        txt_download = (TextView) findViewById(R.id.txtmaindownload);
        txt_upload = (TextView) findViewById(R.id.txtmainupload);
        ll_app_vpn = (LinearLayout) findViewById(R.id.lytconnectclick);
        cly_download = (ConstraintLayout) findViewById(R.id.cytmaindownload);
        cly_upload = (ConstraintLayout) findViewById(R.id.cytmainupload);

        stateChangeUpdate();


        ll_app_vpn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean networkAvailable;
                // In state 0 with no network the click does nothing and the screen stays idle.
                if (vpnstatus == 0) {
                    networkAvailable = G.isNetworkAvailable();

                    if (networkAvailable != false) {
                        vpnstatus = 1;
                        stateChangeUpdate();

                        // Reset so that this attempt's first connectTo schedules StartupRunnable
                        // again.
                        recallcount = 0;

                        long curTime = System.currentTimeMillis();
                        // refetch the server list when the stored one is older than ten minutes
                        boolean fdcr = (curTime > G.getVpnConfLastReadTime() + 600000L);
                        if (fdcr) {
                            fetchServerList(true);
                        } else {
                            connectRandomServer();
                        }
                    }
                } else if (vpnstatus == 1) {
                    // clicks are ignored while connecting
                } else if (vpnstatus == 2) {
                    try {
                        // In state 2 a click stops the tunnel; vpnstatus drops back only when i1
                        // later reports NOPROCESS.
                        UpdateManager.stopVpn();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        h_2.b(this);
        h_2.a(this);
        synchronized (h_2.class) {
            h_2.b.add(this);
        }
        // Both checks test the same thing: a missing shared instance is built with an 84,000,000
        // ms span and a 1,000 ms tick. When the instance already exists, timer keeps the value it
        // had.
        if ((ConnectionTimer.instance != null ? 1 : 0) == 0) {
            if (ConnectionTimer.instance == null) {
                ConnectionTimer.instance = new ConnectionTimer(1000 * 84000, 1000);
            }
            timer = ConnectionTimer.instance;
        }
        ConnectionTimer currentTimer = timer;
        if (currentTimer != null) {
            // Replaced on every onCreate, so ticks write to this screen's views.
            currentTimer.listener = new ConnectionTimer.TickListener() {
                public void onTimeUpdate(String ts_1) {
                    if (vpnstatus == 2) {
                        // An elapsed time of 3,725,000 ms gives seconds 3725 % 60 = 5, minutes 62
                        // % 60 = 2 and hours 1, shown as 01:02:05; hours wrap at 24.
                        long timcnt = Calendar.getInstance().getTimeInMillis() - startTime;
                        Main2.differMs = timcnt;
                        int b = (int) (timcnt / 1000) % 60;
                        String updatedText = formatTwoDigits(b);

                        int m = (int) ((Main2.differMs / (60 * 1000L)) % 60);
                        String ms2 = formatTwoDigits(m);
                        int hours = (int) ((Main2.differMs / (60 * 60 * 1000L)) % 24);
                        String hs2 = formatTwoDigits(hours);
                        String timeNow = hs2 + ":" + ms2 + ":" + updatedText;
                        txt_timer.setText(timeNow);

                    } else {
                        differMs = 0;
                    }
                }
            };
            // Starts ticking at once when the screen opens on a tunnel that is already up.
            if (vpnstatus == 2) {
                currentTimer.start();
            }
        }

    }

    /**
     * Pads values under 10 with a leading zero: 7 gives 07, and 42 gives 42.
     */
    public String formatTwoDigits(int sval) {
        if (sval < 10) {
            StringBuilder sb = new StringBuilder();
            sb.append("0");
            sb.append(sval);
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(sval);
        sb2.append("");
        return sb2.toString();

    }

    @Override
    public void b(LogEntry upr) {
    }

    /**
     * Posted to the UI thread because callers such as i1 and connectRandomServer may run on other
     * threads. The state is read when the runnable runs, not when it is posted.
     */
    public void stateChangeUpdate() {
        runOnUiThread(new Runnable() {
            public void run() {
                int state = vpnstatus;
                if (state == 0) {
                    txt_status.setText("");
                    lgo.setVisibility(View.GONE);
                    btn_on.setVisibility(View.GONE);
                    img_connect.setVisibility(View.GONE);
                    txt_timer.setText("00:00:00");
                    txt_timer.setVisibility(View.GONE);
                    cly_download.setVisibility(View.GONE);
                    cly_upload.setVisibility(View.GONE);
                    img_connect.clearAnimation();
                } else if (state == 1) {
                    txt_status.setText("Connecting");
                    img_connect.setVisibility(View.INVISIBLE);
                    btn_on.setVisibility(View.GONE);
                    lgo.setVisibility(View.GONE);
                    txt_timer.setVisibility(View.GONE);
                    cly_download.setVisibility(View.GONE);
                    cly_upload.setVisibility(View.GONE);
                    // A fade-in plus a fade-out offset by 700 ms make the connecting image pulse,
                    // each half 700 ms long, repeating without end.
                    AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                    fadeIn.setInterpolator(new DecelerateInterpolator());
                    fadeIn.setDuration(700);
                    fadeIn.setRepeatCount(-1);
                    AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                    fadeOut.setInterpolator(new AccelerateInterpolator());
                    fadeOut.setStartOffset(700);
                    fadeOut.setDuration(700);
                    fadeOut.setRepeatCount(-1);
                    AnimationSet animation = new AnimationSet(false);
                    animation.addAnimation(fadeIn);
                    animation.addAnimation(fadeOut);
                    animation.setRepeatCount(-1);
                    img_connect.setAnimation(animation);
                    img_connect.startAnimation(animation);
                } else if (state == 2) {
                    txt_status.setText("Connected");
                    lgo.setVisibility(View.VISIBLE);
                    btn_on.setVisibility(View.VISIBLE);
                    img_connect.setVisibility(View.GONE);
                    img_connect.clearAnimation();

                    txt_timer.setVisibility(View.VISIBLE);
                    cly_download.setVisibility(View.VISIBLE);
                    cly_upload.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    /**
     * Maps the reported state name to vpnstatus: CONNECTED to 2, NOPROCESS to 0, anything else to
     * 1. Comparing with lastVPNStart means a repeated report neither restarts the clock nor
     * redraws.
     */
    public void i1(String state, String logmeg, int localizedResId, de.blinkt.openvpn.core.a_2 level, Intent intent) {
        if (state.equals("CONNECTED")) {
            vpnstatus = 2;

            if (lastVPNStart != 2) {
                // Set only on the change into state 2, so repeated CONNECTED reports keep the
                // running time.
                startTime = Calendar.getInstance().getTimeInMillis();
                timer.start();
                stateChangeUpdate();
            }


        } else if (state.equals("NOPROCESS")) {
            vpnstatus = 0;

            if (lastVPNStart != 0) {
                timer.cancel();
                stateChangeUpdate();
            }


        } else {
            vpnstatus = 1;

            if (lastVPNStart != 1) {
                stateChangeUpdate();
            }
        }
        lastVPNStart = vpnstatus;
    }

    public void j2(String arg1) {
    }

    /**
     * Cancels ticking while the screen is hidden; startTime is untouched, so onRestart resumes
     * with the right count.
     */
    public void onStop() {
        super.onStop();
        ConnectionTimer currentTimer = timer;
        if (currentTimer != null) {
            currentTimer.cancel();
        }
    }

    public void onRestart() {
        super.onRestart();
        // onStop cancelled the timer, so it ticks again when the screen returns while connected.
        ConnectionTimer currentTimer = timer;
        if (currentTimer != null && vpnstatus == 2) {
            currentTimer.start();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // The status hub's lists are static, so the screen leaves them when it goes.
        h_2.s(this);
        h_2.r(this);
        synchronized (h_2.class) {
            h_2.b.remove(this);
        }
    }

    /**
     * Shows the first argument as download and the second as upload; the third and fourth are not
     * used. Any exception leaves the texts as they were.
     */
    public void q0(long bda, long bda_l, long j3, long bua_l) {
        try {
            String sizebttsRec = OpenVPNService.humanReadableByteCount(bda, false, getResources());
            String sizebtts = OpenVPNService.humanReadableByteCount(bda_l, false, getResources());
            txt_download.setText(sizebttsRec);
            txt_upload.setText(sizebtts);
        } catch (Exception ex) {
        }
    }


}
