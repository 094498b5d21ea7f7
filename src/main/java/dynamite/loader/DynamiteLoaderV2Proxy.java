/*
 * Binder client for a second loader interface. Both methods write the same fields in the same
 * order (wrapper, name, int version, second wrapper) and read the reply the same way.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;

public final class DynamiteLoaderV2Proxy extends s1.a_2 {

    public DynamiteLoaderV2Proxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoaderV2", 0);
    }

    public final p1.a_2 createModuleWithFallback(p1.b_2 objectWrapper, String moduleName, int minVersion, p1.b_2 objectWrapper2) {
        Parcel obtainParcel = t();
        s1.c_2.c(obtainParcel, objectWrapper);
        obtainParcel.writeString(moduleName);
        obtainParcel.writeInt(minVersion);
        s1.c_2.c(obtainParcel, objectWrapper2);
        // This code (2, against 3 in the next method) is the only thing that tells the remote side
        // which of the two calls is meant.
        Parcel p = s(obtainParcel, 2);
        p1.a_2 asInterface = p1.b_2.t(p.readStrongBinder());
        p.recycle();
        return asInterface;
    }

    public final p1.a_2 createModuleWithVersion(p1.b_2 objectWrapper, String moduleName, int minVersion, p1.b_2 objectWrapper2) {
        Parcel obtainParcel = t();
        s1.c_2.c(obtainParcel, objectWrapper);
        obtainParcel.writeString(moduleName);
        obtainParcel.writeInt(minVersion);
        s1.c_2.c(obtainParcel, objectWrapper2);
        Parcel p = s(obtainParcel, 3);
        p1.a_2 asInterface = p1.b_2.t(p.readStrongBinder());
        p.recycle();
        return asInterface;
    }
}
