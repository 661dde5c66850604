// Stand-in for the ad SDK's OnInitializationCompleteListener (the Google Mobile Ads SDK is not part
// of this project).
package adinit;

public interface InitListener {

    void onComplete(InitStatus status);
}
