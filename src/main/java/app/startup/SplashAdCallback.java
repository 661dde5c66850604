package app.startup;

import com.valtavo.myvpn.Splash2;

import admob.AdError;
import w2.i_2;

/**
 * <p>
 * Callback for the splash ad.  {@code a()} and {@code b()} clear the
 * {@code Splash2.adLoader} reference; {@code c()} and {@code d()} do nothing.
 * </p>
 */
public class SplashAdCallback extends i_2 {
    public SplashAdCallback(SplashLoadCallback parentCallback) {

    }

    @Override
    public void a() {
        Splash2.adLoader = null;
    }

    /**
     * Unlike a(), this also resets adShown, so afterwards both the ad reference and the shown flag
     * are cleared.
     */
    @Override
    public void b(AdError ad) {
        Splash2.adLoader = null;
        Splash2.adShown = false;
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {
    }
}
