// Stand-in for one of the ad SDK's flags (the Google Mobile Ads SDK is not part of this project):
// a named switch with its default value.
package adcore;

public class AdFlag<T> {
    public final T defaultValue;

    public AdFlag(T defaultValue) {
        this.defaultValue = defaultValue;
    }
}
