// Stand-in for the ad SDK's VideoOptions and its Builder (the Google Mobile Ads SDK is not part of
// this project). No video plays here, so the options are not kept.
package admob;

public class VideoSettings {

    public VideoSettings(Builder builder) {
    }

    public static class Builder {
        public boolean startMuted;
    }
}
