// Stand-in for the ad SDK's MediaView (the Google Mobile Ads SDK is not part of this project): a
// plain view. The ads here have no image or video, so the media content puts nothing in it.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import adcore.NativeMediaContent;

public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(NativeMediaContent mediaContent) {
    }
}
