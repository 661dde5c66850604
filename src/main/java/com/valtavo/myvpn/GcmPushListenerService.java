/*
 * Receives Firebase data messages and turns them into stored settings, launched activities or
 * notifications. onMessageReceived filters out certain payloads and parses the JSON string held in
 * the message field, then handleData branches on its type value. The settings branches write to
 * the default SharedPreferences, either directly or through G's setters, so G reads the new values
 * later. The two notification branches build on channel "0" and post under the same tag and id, so
 * every new notification replaces the one shown before it.
 */
package com.valtavo.myvpn;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;

import com.google.firebase.messaging.RemoteMessage;

import de.blinkt.openvpn.core.a_2;
import de.blinkt.openvpn.core.h_2;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

import vpn.hymo.antifilter.R;

public class GcmPushListenerService extends FirebaseMessagingService {
	@Override
	public void onMessageReceived(RemoteMessage message) {
		try {
			// Looper.prepare throws if the thread already has a looper, so it is wrapped in a try;
			// this lets later messages handled on the same thread go on.
			Looper.prepare();
		}catch (Exception e){}
		try
		{
			// Matching is done on the whole map as text, so these words anywhere in a key or value
			// cause the message to be dropped.
			if (message.getData().toString().contains("custom_content")||message.getData().toString().contains("uniqueDevice"))
				return;
			// If message is absent, this is null and the JSONObject constructor throws; the outer
			// catch ignores the message silently.
			String messsagee = message.getData().get("message");
			JSONObject obj=new JSONObject(messsagee);
			try {Looper.prepare();}catch (Exception e){}
			try {
				handleData(obj);
			}catch (Exception e){ e.printStackTrace();}

		}catch (Exception e){}
	}
	public void handleData(JSONObject data){
		// An absent or unreadable type leaves this empty, which matches no branch, so nothing
		// happens.
		String type="";
		try
		{
			if(data.has("type")) type=data.getString("type");
		}catch (Exception e){e.printStackTrace();}
		try
		{
			if(type.equals("update"))
			{
	    		// Each field falls back to this default when the payload omits it; for example,
	    		// with no versioncode, 0 is stored as updateversion.
	    		boolean forceUpdateVar=false;
	    		int updateVersionCodeVar=0;
	    		String updateTextVar="";
				String updateButton1Var="";
	    		String updateButton2Var="";
	    		String updateUri1Var="";
				String updateUri2Var="";
	    		String updateTitleVar="";
				String packageName1Var="";
				String packageName2Var="";
				if(data.has("title"))updateTitleVar=data.getString("title");
				if(data.has("force"))forceUpdateVar=data.getBoolean("force");
				if(data.has("text"))updateTextVar=data.getString("text");
				if(data.has("button1"))updateButton1Var=data.getString("button1");
				if(data.has("button2"))updateButton2Var=data.getString("button2");
				if(data.has("packagename1"))packageName1Var=data.getString("packagename1");
				if(data.has("packagename2"))packageName2Var=data.getString("packagename2");
				if(data.has("uri1"))updateUri1Var=data.getString("uri1");
				if(data.has("uri2"))updateUri2Var=data.getString("uri2");
				if(data.has("versioncode"))updateVersionCodeVar=data.getInt("versioncode");
				int updateCountVar = 0;
				if(data.has("updatecount"))updateCountVar=data.getInt("updatecount");
			
		    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(G.appContext);
				SharedPreferences.Editor edit = prefs.edit();
		    	// All fields are written through one editor and saved together by apply, which
		    	// writes in the background. updatecount is stored under both updatecount and
		    	// updatecounted, and the full JSON is kept in update_json.
		    	edit.putInt("updateversion",updateVersionCodeVar);
				edit.putInt("updatecount",updateCountVar);
				edit.putString("update_json",data.toString());
				edit.putString("updatetitle",updateTitleVar);
				edit.putString("updatetext",updateTextVar);
				edit.putString("updatebutton1",updateButton1Var);
				edit.putString("updatebutton2",updateButton2Var);
				edit.putString("packagename1",packageName1Var);
				edit.putString("packagename2",packageName2Var);
				edit.putString("updateuri1",updateUri1Var);
				edit.putString("updateuri2",updateUri2Var);
		    	edit.putBoolean("updateforce",forceUpdateVar);
		    	edit.putInt("updatecounted",updateCountVar);
		    	edit.apply();
		    }
			else if(type.equals("pushintent"))
			{
				try
				{
					String intent="";
					if(data.has("intent"))intent=data.getString("intent");
					
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent));
					if(data.has("packagename")) browserIntent.setPackage(data.getString("packagename"));
					// The activity is started from the application context rather than from an
					// activity, which requires FLAG_ACTIVITY_NEW_TASK; failures such as a missing
					// handler are swallowed.
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    	G.appContext.startActivity(browserIntent); 
				}catch (Exception e){}
			}
			else if(type.equals("autostoptime"))
			{
				if(data.has("time"))
				{
					long time=data.getLong("time");
		    		G.setVpnAutoStopTime(time);
				}
			}
			else if(type.equals("forcestay"))
			{
				if(data.has("stay"))
				{
					boolean stay=data.getBoolean("stay");
					G.setForceStay(stay);
				}
			}
			else if(type.equals("confaddress"))
			{
				// The two addresses are independent, and either may be present; each is stored
				// exactly as received.
				if(data.has("appconfaddress"))
				{
					String confAddress=data.getString("appconfaddress");
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(G.appContext);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("appconfaddress",confAddress);
					edit.commit();
				}
				if(data.has("vpnconfaddress"))
				{
					String confAddress=data.getString("vpnconfaddress");
					G.setVpnConfAddress(confAddress);
				}
			}
			else if(type.equals("notif"))
			{
	    		String title="New Server Added";
	    		String message="Enjoy new fast and secure server!";
	    		int lastusedmin=180;
	    		
	    		if(data.has("title"))title=data.getString("title");
				if(data.has("message"))message=data.getString("message");
				if(data.has("lastusedmin"))lastusedmin=data.getInt("lastusedmin");
				
				// Only notify while disconnected and unused for more than lastusedmin minutes
				if(h_2.n==a_2.LEVEL_AUTH_FAILED || h_2.n==a_2.LEVEL_NOTCONNECTED)
				{
					// With no lastusedtime saved, lastused is 0, so the elapsed time is the full
					// current epoch value and the idle check always passes.
					long time = System.currentTimeMillis();
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(G.appContext);
					long lastused=prefs.getLong("lastusedtime", 0);
					
			    	time=time-lastused;
			    	// Integer division truncates: last use 2 hours ago gives 7,200,000 ms, that is
			    	// 120 minutes, which is at most the default 180, so no notification is shown;
			    	// 180.9 minutes also counts as 180 and is skipped.
			    	if(time/1000/60<=lastusedmin) return;

			    	Intent intent = new Intent("com.valtavo.myvpn.action.openFromPushNotif");
			    	PendingIntent contentIntent;
					// From API 31 a PendingIntent must state whether it is mutable; FLAG_ONE_SHOT
					// lets it fire once, and the shared request code 0 with FLAG_UPDATE_CURRENT
					// updates any matching pending intent.
					if (Build.VERSION.SDK_INT >= 31) contentIntent = PendingIntent.getActivity(G.appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
					else	contentIntent = PendingIntent.getActivity(G.appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
					// icon2 becomes the large icon; the small icon is always R.drawable.icon.
					showNotification(R.drawable.icon2, title, message,contentIntent);
				}
			}

			else if(type.equals("intentnotif"))
			{
	    		String title="New Server Added";
	    		String message="Enjoy new fast and secure server!";
		    	String notifImage="";
		    	Intent intent;

	    		if(data.has("title"))title=data.getString("title");
				if(data.has("message"))message=data.getString("message");
				if(data.has("imgurl"))notifImage=data.getString("imgurl");
				// Without an intent field, the notification opens the app's own push action;
				// packagename, when given, limits which app can handle the intent.
				if(data.has("intent"))
				{
					String intentString=data.getString("intent");
					intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(intentString));
				}
				else intent = new Intent("com.valtavo.myvpn.action.openFromPushNotif");
				if(data.has("packagename")) intent.setPackage(data.getString("packagename"));
				
		    	PendingIntent contentIntent;
				if (Build.VERSION.SDK_INT >= 31) contentIntent = PendingIntent.getActivity(G.appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
				else	contentIntent = PendingIntent.getActivity(G.appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				
				showImageNotification(notifImage,title, message,contentIntent);
			}
		}catch (Exception e){e.printStackTrace();}
	}
	/**
	 * On API 26 and above it creates channel "0" on every call, so the channel exists before the
	 * builder posts to it.
	 */
	public final void showNotification(int icon,String title,String text,PendingIntent pendingIntent ){
		final NotificationCompat.Builder builder;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle();
		bs.bigText(text);
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
				String channelId = "0";
				String channelDescription = "Notification";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);
				channel.enableVibration(true);
				channel.setLightColor(Color.BLUE);
				channel.enableLights(true);
				channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder()
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
				channel.setShowBadge(true);
				mNotificationManager.createNotificationChannel(channel);
			}
			// The builder is given channel "0", the same id as the channel created above; below
			// API 26 the id has no effect.
			builder= new NotificationCompat.Builder(G.appContext, "0");
				builder.setVibrate(new long[]{0, 100});
				builder.setPriority(NotificationCompat.PRIORITY_MAX);
				builder.setLights(Color.BLUE, 3000, 3000);
				builder.setAutoCancel(true);
				builder.setContentTitle(title);
				builder.setContentIntent(pendingIntent);
				
				builder.setSmallIcon(R.drawable.icon);
				builder.setStyle(bs);
				builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), icon));
				builder.setContentText(text);
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
					builder.setChannelId("0");
				}
				
				// Tag "0" and id 1 are shared with showImageNotification, so each notification
				// replaces the previous one.
				mNotificationManager.notify("0", 1, builder.build());
	}

	/**
	 * Any image is downloaded on the calling thread, so that thread waits until the download
	 * finishes or fails.
	 */
	public final void showImageNotification(String imageLink,String title,String text,PendingIntent pendingIntent ){
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.BigTextStyle bs = new NotificationCompat.BigTextStyle();
		bs.bigText(text);
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
			String channelId = "0";
			String channelDescription = "Notification";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);
			channel.enableVibration(true);
			channel.setLightColor(Color.BLUE);
			channel.enableLights(true);
			channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
			channel.setShowBadge(true);
			mNotificationManager.createNotificationChannel(channel);
		}
		NotificationCompat.Builder builder2;
		try
		{
			Bitmap image=null;
			// Only links longer than 3 characters are fetched; an empty imgurl, the default, has
			// length 0 and takes the else branch with the bundled icon2.
			if(imageLink.length()>3)
			{
				// A failed download leaves image null, so the notification still shows.
				try {
					URL url = new URL(imageLink);
					URLConnection conn = url.openConnection();
					try (InputStream stream = conn.getInputStream()) {
						// decodeStream returns null for data it cannot decode, which leaves the
						// notification without a large icon, just as a failed download does.
						image = BitmapFactory.decodeStream(stream);
					}
				} catch (Exception e) {}


				builder2= new NotificationCompat.Builder(G.appContext, "0");
				builder2.setVibrate(new long[]{0, 100});
				builder2.setPriority(NotificationCompat.PRIORITY_MAX);
				builder2.setLights(Color.BLUE, 3000, 3000);
				builder2.setSmallIcon(R.drawable.icon);
				builder2.setAutoCancel(true);
				builder2.setContentTitle(title);
				builder2.setContentIntent(pendingIntent);
				builder2.setStyle(bs);
				builder2.setLargeIcon(image);
				builder2.setContentText(text);
			}
			else
			{
				builder2= new NotificationCompat.Builder(G.appContext, "0");
				builder2.setVibrate(new long[]{0, 100});
				builder2.setPriority(NotificationCompat.PRIORITY_MAX);
				builder2.setLights(Color.BLUE, 3000, 3000);
				builder2.setSmallIcon(R.drawable.icon);
				builder2.setAutoCancel(true);
				builder2.setContentTitle(title);
				builder2.setContentIntent(pendingIntent);
				builder2.setStyle(bs);
				builder2.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon2));
				builder2.setContentText(text);
			}

		}catch (Exception e){builder2=null;}
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
			builder2.setChannelId("0");
		}
		// Posts under the same tag and id as showNotification, replacing whatever notification
		// either method showed last.
		mNotificationManager.notify("0", 1,builder2.build());
	}
}
