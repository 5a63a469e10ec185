/*
 * Adds to a view's saved state a map from string keys to Bundles. writeToParcel writes the parent
 * state, then the entry count, the key array and the Bundle array, and the Parcel constructor
 * reads them back in exactly that order, so changing one side without the other breaks restoring.
 * The constructor that takes a Parcelable starts with an empty map for callers to fill.
 */
package savedstate;


import androidx.customview.view.AbsSavedState;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;

public final class ExtendableSavedState extends AbsSavedState {
    /**
     * The ClassLoaderCreator form passes its loader to the parent state; plain createFromParcel
     * passes null instead.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) { return new ExtendableSavedState(in, loader); }
        public ExtendableSavedState createFromParcel(Parcel in) { return new ExtendableSavedState(in, null); }
        public ExtendableSavedState[] newArray(int size) { return new ExtendableSavedState[size]; }
    };
    public final SimpleArrayMap states;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int size = parcel.readInt();
        String[] keys = new String[size];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[size];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        // Keys and Bundles are paired by index; if a key repeats, the later Bundle replaces the
        // earlier one and the map ends up smaller than size.
        SimpleArrayMap map = new SimpleArrayMap(size);
        this.states = map;
        for (int i = 0; i < size; i++) {
            map.put(keys[i], bundles[i]);
        }
    }

    @Override
    public final String toString() {
        String hexString = Integer.toHexString(System.identityHashCode(this));
        SimpleArrayMap map = this.states;
        StringBuilder sb = new StringBuilder("ExtendableSavedState{");
        sb.append(hexString);
        sb.append(" states=");
        sb.append(map);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        SimpleArrayMap map = this.states;
        int size = map.size();
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        // keyAt and valueAt use the same index, so each key stays at the same position as its
        // Bundle in the two arrays.
        for (int index = 0; index < size; index++) {
            keys[index] = (String) map.keyAt(index);
            bundles[index] = (Bundle) map.valueAt(index);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        this.states = new SimpleArrayMap(0);
    }
}
