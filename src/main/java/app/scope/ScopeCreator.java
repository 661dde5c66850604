/*
 * Rebuilds a Scope from a safe-parcel by reading its tagged fields up to the end offset given in
 * the object header, then builds the Scope from the string field.
 */
package app.scope;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ScopeCreator implements Parcelable.Creator<Scope> {

    @Override
    public final Scope createFromParcel(Parcel in) {
        int versionCode = 0;
        String scopeUri = null;

        // Returns the offset where this object's fields end, and the loop stops there.
        int parcelFieldEnd = SafeParcelReader.validateObjectHeader(in);
        while (in.dataPosition() < parcelFieldEnd) {
            int parcelFieldStart = in.readInt();
            // The low 16 bits of the header hold the field id
            switch ((char) parcelFieldStart) {
                case 1:
                    versionCode = SafeParcelReader.readInt(in, parcelFieldStart);
                    break;
                case 2:
                    scopeUri = SafeParcelReader.createString(in, parcelFieldStart);
                    break;
                default:
                    // Unknown ids are skipped by their recorded size, so later fields stay
                    // aligned.
                    SafeParcelReader.skipUnknownField(in, parcelFieldStart);
                    break;
            }
        }
        // Checks that reading stopped exactly at the recorded end.
        SafeParcelReader.ensureAtEnd(in, parcelFieldEnd);
        return new Scope(scopeUri);
    }

    @Override
    public final Scope[] newArray(int size) {
        return new Scope[size];
    }
}
