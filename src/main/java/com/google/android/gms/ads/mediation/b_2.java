/*
 * Callback contract with a single method, h, which is handed the AdError describing a failed ad
 * load.
 */
package com.google.android.gms.ads.mediation;

import androidx.annotation.RecentlyNonNull;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public interface b_2<MediationAdT, MediationAdCallbackT> {
  void h(@RecentlyNonNull admob.AdError loadError);
}
