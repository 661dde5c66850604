/*
 * Extends a_2 with a constructor that also accepts an nn value and hands the other ten arguments
 * to a_2 unchanged.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import javax.annotation.ParametersAreNonnullByDefault;

import y3.nn;

@ParametersAreNonnullByDefault
public class e_2 extends a_2 {

  /**
   * The ten forwarded values are positional and of mixed types, so their order must match a_2's
   * constructor exactly; the two int values can be swapped without any compile error.
   */
  public e_2(
      Context context,
      String adUnitId,
      Bundle networkExtras,
      Bundle serverParameters,
      boolean isTest,
      Location location,
      int taggedableForChildsomethingTreatment,
      int maxAdContentRating,
      String adjson,
      String contentUrl,
      nn adSize) {
    // adSize is accepted but not passed on to the superclass.
    super(
        context, adUnitId, networkExtras, serverParameters, isTest, location,
        taggedableForChildsomethingTreatment, maxAdContentRating, adjson, contentUrl);
  }
}
