// Stand-in for the ad SDK's mediation adapter creator (the Google Mobile Ads SDK is not part of
// this project). No mediation adapters exist here, so it creates none.
package adcore;

public class AdapterCreator {
}
