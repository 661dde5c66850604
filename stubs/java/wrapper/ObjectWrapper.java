// Stand-in for play-services' ObjectWrapper (the ad SDK's copy; the Google Mobile Ads SDK is not
// part of this project). Nothing crosses a process boundary here, so the object is not kept.
package wrapper;

public class ObjectWrapper<T> {

    public ObjectWrapper(T object) {
    }
}
