// Stand-in for the ad SDK's InitializationStatus (the Google Mobile Ads SDK is not part of this
// project). No mediation adapters are here, so there is no adapter state to carry.
package adinit;

public class InitStatus {
}
