// Stand-in for the RongCloud IM SDK (not served by any registry here): only the members this app calls.
package io.rong.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Null-safe Parcel helpers used by message contents: every value is preceded by an int marker,
 * 1 when a value follows and 0 for null.
 */
public class ParcelUtils {

    public static void writeToParcel(Parcel out, Parcelable model) {
        if (model == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeParcelable(model, 0);
        }
    }

    public static void writeToParcel(Parcel out, Integer value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeInt(value);
        }
    }

    public static void writeToParcel(Parcel out, Long value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeLong(value);
        }
    }

    public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> cls) {
        if (in.readInt() == 1) {
            return in.readParcelable(cls.getClassLoader());
        }
        return null;
    }

    public static Integer readIntFromParcel(Parcel in) {
        if (in.readInt() == 1) {
            return in.readInt();
        }
        return null;
    }

    public static Long readLongFromParcel(Parcel in) {
        if (in.readInt() == 1) {
            return in.readLong();
        }
        return null;
    }
}
