// Stand-in for the ad SDK's OnPaidEventListener (the Google Mobile Ads SDK is not part of this
// project).
package w2;

public interface l_2 {

    /** An ad earned the given value. */
    void a(f_2 value);
}
