// Stand-in for the ad SDK's video options parcel (the Google Mobile Ads SDK is not part of this
// project). No video plays here, so the options are not kept.
package adcore;

import admob.VideoSettings;

public class VideoOptionsParcel {

    public VideoOptionsParcel(VideoSettings videoSettings) {
    }
}
