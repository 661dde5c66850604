/*
 * Application subclass that holds process-wide static state and helpers used across the app.
 * onCreate stores the application context, and every preference helper and isNetworkAvailable
 * reads that field, so they depend on onCreate having run first. All preference helpers read and
 * write the default SharedPreferences, which GcmPushListenerService also writes through the same
 * keys. decryptString turns Base64 AES text into plain text, using a key derived from a secret
 * returned by the native library that the static initializer loads.
 */
package com.valtavo.myvpn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.FirebaseMessaging;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class G extends Application {
	/**
	 * Set in onCreate and read by every helper here and by GcmPushListenerService; it holds the
	 * application context rather than an activity, so it stays valid for the whole process.
	 */
	public static Context appContext;
	
	public static boolean appActive = true;
	public static Activity currentActivity;
	public static Fragment currentFragment;
	static {
        // Runs when the class is first loaded, so the native library is present before
        // getMsgFromJni1 can be called; without it that call would throw UnsatisfiedLinkError.
        System.loadLibrary("native-lib");
    }

	public static native String getMsgFromJni1();
	// Decrypts a Base64 AES string; the key is the SHA-256 of the native secret. Returns "404" on failure.
	public static String decryptString(String encrypted) {
		try {
			byte[] bytesEncrypted = Base64.decode(encrypted, Base64.DEFAULT);
			String passw=getMsgFromJni1();
			// Newlines and spaces are removed first, so whitespace in the native text does not
			// change the derived key.
			String keyString = passw.replaceAll("\n", "").replaceAll(" ","");
			SecretKeySpec key=null;
			try
			{
				// SHA-256 always yields 32 bytes, so the AES key is 256 bits long whatever the
				// length of the secret.
				MessageDigest sha = MessageDigest.getInstance("SHA-256");
				byte[] b= keyString.getBytes("UTF-8");
				sha.update(b, 0, b.length);
				byte[] key1 = sha.digest();
				key = new SecretKeySpec(key1, "AES");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();}
			// Mode and padding must match those used to encrypt; a mismatch, a wrong key or bad
			// Base64 throws and ends in the outer catch.
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			String decrypted = new String(cipher.doFinal(bytesEncrypted), "UTF-8");
			return decrypted;
		} catch (Exception e) {
			// Any failure returns the sentinel "404" instead of throwing, so callers must compare
			// against that text.
			return "404";
		}
	}

	/**
	 * Returns the stored value in its stored form without decrypting it; the built-in Base64 value
	 * is used only until vpnconfaddress is first written.
	 */
	public static String getVpnConfAddress(){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	return prefs.getString("vpnconfaddress", "18PPerXx/XuyQ24Oh0Htf/4X/6nV0EfVTlgE6XvosLmqshTKgAZrl/bDWcMUEam5YQOkBSgNhABVgkqT7hoK5l/k7JQhsbNkBQpPSbD8SRsFMoYwhbLAL0RHKd5Zl8zhuoOYwD3e60AbhkFfZikPFdtoXI9ZMFv1XeUljhhcsms=");
    }

	public static void setVpnConfAddress(String address){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putString("vpnconfaddress",address);
		// commit writes synchronously, so the new value is already saved when the method returns.
		edit.commit();
    }

	/**
	 * Same pattern as getVpnConfAddress; GcmPushListenerService writes appconfaddress directly
	 * under this key.
	 */
	public static String getAppConfAddress(){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	return prefs.getString("appconfaddress", "18PPerXx/XuyQ24Oh0Htf/4X/6nV0EfVTlgE6XvosLkzcIRzx+vdg2Q0/YcZO5hxXU55cpneK+2NgebLOOB441/k7JQhsbNkBQpPSbD8SRsFMoYwhbLAL0RHKd5Zl8zhWSqG9SQUGLQ68Bs59mlq2dtoXI9ZMFv1XeUljhhcsms=");
    }
	public static long getVpnConfLastReadTime(){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	// Returns 0 when no read time has been stored yet.
    	return prefs.getLong("vpnconflastreadtime", 0);
    }

	public static long getAllTimeUploadUsage(){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	return prefs.getLong("alltimeuploadusage", 0);
    }

	public static long getAllTimeDownloadUsage(){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	return prefs.getLong("alltimedownloadusage", 0);
    }

	public static void setVpnString(String value){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putString("vpnstring",value);
		edit.commit();
    }

	public static String getVpnString(){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	return prefs.getString("vpnstring", "");
    }
	public static boolean isForceStay(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Defaults to true, so the flag stays on until it is set to false, for example by a
		// forcestay push.
		return prefs.getBoolean("forcestaypref", true);
	}
	public static boolean isDisconnectOnExit(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		return prefs.getBoolean("disconnectonexitpref", false);
	}
	public static boolean shouldShowFirstAd(){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	return prefs.getBoolean("showfirstad", false);
    }
	public static void setVpnConfLastReadTime(long timeStamp){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("vpnconflastreadtime",timeStamp);
		edit.commit();
    }
	/**
	 * Stores the timestamp exactly as received; this file never checks its units or range.
	 */
	public static void setVpnAutoStopTime(long timeStamp){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putLong("vpnautostoptime",timeStamp);
		edit.commit();
    }
	public static void setForceStay(boolean forcestay){
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    	SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("forcestaypref",forcestay);
		edit.commit();
    }

    @Override
    public void onCreate() {
    	super.onCreate();
		appContext = getApplicationContext();
		try {
			// Subscribes every install to the alluser topic so that topic pushes reach
			// GcmPushListenerService; any exception is swallowed so startup always continues.
			FirebaseMessaging.getInstance().subscribeToTopic("alluser");
		}catch (Exception e){
			
		}
    }

    /**
     * Checks the active network first (connected, connecting or merely available), then mobile,
     * then Wi-Fi, returning on the first match; if the query throws, it returns true and so
     * assumes the device is online.
     */
    public static boolean isNetworkAvailable() {
		try {
			ConnectivityManager cexp = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo active = cexp.getActiveNetworkInfo();
			if (active != null && (active.isConnectedOrConnecting() || active.isAvailable())) {
				return true;
			}
			NetworkInfo mobile = cexp.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobile != null && mobile.isConnectedOrConnecting()) {
				return true;
			}
			NetworkInfo wifi = cexp.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return wifi != null && wifi.isConnectedOrConnecting();
		} catch (Exception e) {
			return true;
		}
    }
}
