// Stand-in for the ad SDK's AdError / LoadAdError (the Google Mobile Ads SDK is not part of this
// project): what a failed load reports, as domain, code and message.
package admob;

public class AdError {
    public final int code;
    public final String message;
    public final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
