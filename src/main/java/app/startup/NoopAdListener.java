package app.startup;

import w2.f_2;
import w2.l_2;

/**
 * <p>
 * Listener registered on the splash ad that ignores every call.
 * </p>
 */
public class NoopAdListener implements l_2 {
    public NoopAdListener(SplashLoadCallback parentCallback) {

    }

    /**
     * Impressions are ignored. The parent callback argument is not kept.
     */
    @Override
    public void a(f_2 impression) {
    }
}
