/*
 * Keeps no fields of its own; every effect goes to HomeFragment's static state, so it applies
 * whether or not a HomeFragment is showing. The only instance call goes to G.currentFragment, and
 * only when that is a HomeFragment.
 */
package com.valtavo.myvpn.ui.home;

import com.valtavo.myvpn.G;

import admob.AdError;
import interstitial.AdLoadCallback;

import w2.i_2;

/**
 * <p>
 * Callback for the interstitial ad.  A shown ad is used up, so {@code a()} and {@code b()} clear
 * {@code HomeFragment.interstitialAd}; when a disconnect is in progress (state 3) they also finish
 * it, the same way the load callback does.  {@code c()} and {@code d()} do nothing.
 * </p>
 */
public class InterstitialContentCallback extends i_2 {
    /**
     * The parent callback is not stored.
     */
    public InterstitialContentCallback(AdLoadCallback parentCallback) {

    }

    @Override
    public void a() {
        HomeFragment.interstitialAd = null;
        // The ad is cleared before the state check, so it is dropped in every state, not only
        // during a disconnect.
        finishDisconnect();
    }

    @Override
    public void b(AdError adError) {
        HomeFragment.interstitialAd = null;
        finishDisconnect();
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {
    }

    /**
     * The disconnect dialog shows the ad in state 3 and leaves the stop to the ad, so the VPN is
     * stopped once the ad is gone.
     */
    private void finishDisconnect() {
        if (HomeFragment.connectionState == 3) {
            HomeFragment.interstitialPending = false;
            HomeFragment.connectAttempts = 0;
            if (G.currentFragment instanceof HomeFragment) {
                ((HomeFragment) G.currentFragment).saveTrafficUsage();
            }
        }
    }
}
