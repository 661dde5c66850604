/*
 * Saved view state that carries, besides its parent's state, a map from string keys to Bundles
 * through a Parcel. writeToParcel emits the parent state, a count, a key array and a Bundle array,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 */
package app.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

import androidx.customview.view.AbsSavedState;

public class ExtendableSavedState extends AbsSavedState {

    /**
     * Keys and Bundles are written as two parallel arrays of the same length and are paired by
     * index.
     */
    public final SimpleArrayMap<String, Bundle> states;

    public ExtendableSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);

        // Initialize states.
        int size = source.readInt();
        // The arrays are sized from the count just read, because readStringArray and
        // readTypedArray fill arrays that are passed in; a count of 0 gives an empty map.
        String[] keys = new String[size];
        source.readStringArray(keys);
        Bundle[] values = new Bundle[size];
        source.readTypedArray(values, Bundle.CREATOR);

        states = new SimpleArrayMap<>(size);
        for (int i = 0; i < size; i++) {
            states.put(keys[i], values[i]);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's saved state is written first.
        dest.writeParcelable(getSuperState(), flags);

        // Write the size of the states array, and then each pair of key/value states.
        int size = states.size();
        dest.writeInt(size);

        String[] keys = new String[size];
        Bundle[] values = new Bundle[size];
        for (int i = 0; i < size; i++) {
            keys[i] = states.keyAt(i);
            values[i] = states.valueAt(i);
        }

        dest.writeStringArray(keys);
        dest.writeTypedArray(values, 0);
    }

    public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {

                // The creator without a loader passes null, while the ClassLoaderCreator variant
                // forwards the loader that the Parcel supplies.
                @Override
                public ExtendableSavedState createFromParcel(Parcel source) {
                    return new ExtendableSavedState(source, null);
                }

                @Override
                public ExtendableSavedState createFromParcel(Parcel source, ClassLoader loader) {
                    return new ExtendableSavedState(source, loader);
                }

                @Override
                public ExtendableSavedState[] newArray(int size) {
                    return new ExtendableSavedState[size];
                }
            };

    @Override
    public String toString() {
        // The identity hash in hex tells instances apart, and the map prints its own contents.
        return "ExtendableSavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " states="
                + states
                + "}";
    }
}
