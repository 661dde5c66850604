/*
 * Implements l_2 with an empty method, so any f_2 value given to it is dropped and the object
 * holds no state.
 */
package com.valtavo.myvpn.ui.home;

import interstitial.AdLoadCallback;

import w2.f_2;
import w2.l_2;

/**
 * <p>
 * Listener registered on the interstitial ad that ignores every call.
 * </p>
 */
public class InterstitialPaidListener implements l_2 {
    public InterstitialPaidListener(AdLoadCallback parentCallback) {

    }

    /**
     * Impressions are ignored. The parent callback argument is not kept.
     */
    @Override
    public void a(f_2 impression) {
    }
}
