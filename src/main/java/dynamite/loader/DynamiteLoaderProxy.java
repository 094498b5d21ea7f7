/*
 * Client-side Binder calls to a remote module loader. Each method fills a Parcel from t() with an
 * object wrapper (via s1.c_2.c), a module name and version data, and hands it with a fixed code to
 * s(). It then turns the strong binder read from the returned Parcel into a p1.a_2 with p1.b_2.t
 * and recycles that reply.
 */
package dynamite.loader;

import android.os.IBinder;
import android.os.Parcel;

public final class DynamiteLoaderProxy extends s1.a_2 {

    public DynamiteLoaderProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamite.IDynamiteLoader", 0);
    }

    public final p1.a_2 createModule(p1.b_2 objectWrapper, String moduleName, int minVersion) {
        Parcel obtainParcel = t();
        s1.c_2.c(obtainParcel, objectWrapper);
        obtainParcel.writeString(moduleName);
        obtainParcel.writeInt(minVersion);
        // Each method passes its own code (2 here, then 8, 4 and 7), and its arguments must be
        // written in the order the remote side reads for that code.
        Parcel p = s(obtainParcel, 2);
        p1.a_2 asInterface = p1.b_2.t(p.readStrongBinder());
        p.recycle();
        return asInterface;
    }

    public final p1.a_2 createModuleV2(p1.b_2 objectWrapper, String moduleName, int minVersion, p1.b_2 objectWrapper2) {
        Parcel obtainParcel = t();
        s1.c_2.c(obtainParcel, objectWrapper);
        obtainParcel.writeString(moduleName);
        obtainParcel.writeInt(minVersion);
        // The second wrapper is written last, so this layout is the createModule layout plus one
        // trailing field.
        s1.c_2.c(obtainParcel, objectWrapper2);
        Parcel p = s(obtainParcel, 8);
        p1.a_2 asInterface = p1.b_2.t(p.readStrongBinder());
        p.recycle();
        return asInterface;
    }

    public final p1.a_2 getModuleVersion(p1.b_2 objectWrapper, String moduleName, int minVersion) {
        Parcel obtainParcel = t();
        s1.c_2.c(obtainParcel, objectWrapper);
        obtainParcel.writeString(moduleName);
        obtainParcel.writeInt(minVersion);
        Parcel p = s(obtainParcel, 4);
        p1.a_2 asInterface = p1.b_2.t(p.readStrongBinder());
        p.recycle();
        return asInterface;
    }

    public final p1.a_2 createModuleByTime(p1.b_2 objectWrapper, String moduleName, boolean versionFromTime, long timestamp) {
        Parcel obtainParcel = t();
        s1.c_2.c(obtainParcel, objectWrapper);
        obtainParcel.writeString(moduleName);
        // The boolean is sent as an int, 1 for true and 0 for false, followed by a 64-bit
        // timestamp in place of an int version.
        obtainParcel.writeInt(versionFromTime ? 1 : 0);
        obtainParcel.writeLong(timestamp);
        Parcel p = s(obtainParcel, 7);
        p1.a_2 asInterface = p1.b_2.t(p.readStrongBinder());
        p.recycle();
        return asInterface;
    }
}
