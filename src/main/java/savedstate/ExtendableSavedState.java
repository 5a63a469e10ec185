package savedstate;

import A.h;

import S.b_2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import q.i_2;

public final class ExtendableSavedState extends b_2 {
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new h(3);
    public final i_2 states;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Read order must mirror writeToParcel: count, then keys, then bundles. The i-th key pairs
        // with the i-th bundle.
        int size = parcel.readInt();
        String[] keys = new String[size];
        parcel.readStringArray(keys);
        Bundle[] bundles = new Bundle[size];
        parcel.readTypedArray(bundles, Bundle.CREATOR);
        i_2 map = new i_2(size);
        this.states = map;
        for (int i = 0; i < size; i++) {
            map.put(keys[i], bundles[i]);
        }
    }

    @Override
    public final String toString() {
        String hexString = Integer.toHexString(System.identityHashCode(this));
        i_2 map = this.states;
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
        i_2 map = this.states;
        int size = map.l;
        parcel.writeInt(size);
        String[] keys = new String[size];
        Bundle[] bundles = new Bundle[size];
        // Splits the map into parallel arrays of equal length so the reader can rebuild each pair
        // by index.
        for (int index = 0; index < size; index++) {
            keys[index] = (String) map.f(index);
            bundles[index] = (Bundle) map.j(index);
        }
        parcel.writeStringArray(keys);
        parcel.writeTypedArray(bundles, 0);
    }

    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        // Starts with no saved entries.
        this.states = new i_2(0);
    }
}
