/*
 * Implements MeasurementApi by forwarding every call to the one f1_2 kept in measurementImpl.
 * logEventInternal calls measurementImpl.b directly. The other write methods wrap their arguments
 * in an s0_2, r0_2 or u0_2 object and pass it to measurementImpl.c. Each read method creates a
 * fresh e0_2, passes it inside its request object to measurementImpl.c, and then takes the result
 * from that same e0_2 through t or u with a numeric argument. Some read methods replace a null
 * result with an empty collection, a fixed number or a generated value.
 */
package app.analytics;

import android.os.BaseBundle;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.e0_2;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.r0_2;
import com.google.android.gms.internal.measurement.s0_2;
import com.google.android.gms.internal.measurement.u0_2;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.x0_2;
import com.google.android.gms.internal.measurement.y0_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import u1.MeasurementApi;

public final class MeasurementAppService implements MeasurementApi {

    public final f1_2 measurementImpl;

    public MeasurementAppService(f1_2 app_measurement) {
        measurementImpl = app_measurement;
    }

    @Override
    public final void logEventInternal(String origin, String name, Bundle Bundle) {
        measurementImpl.b(origin, name, Bundle, true);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle Bundle) {
        f1_2 e1 = measurementImpl;
        e1.c(new s0_2(e1, origin, name, Bundle, 0));
    }

    @Override
    public final void setDefaultEventParameters(Bundle params) {
        f1_2 e1 = measurementImpl;
        e1.c(new r0_2(e1, params, 0));
    }

    @Override
    public final List getConditionalUserProperties(String origin, String name) {
        e0_2 e0 = new e0_2();
        // This uses the same s0_2 type as logEvent, but with an e0_2 in place of the Bundle and a
        // trailing 1 instead of 0.
        measurementImpl.c(new s0_2(measurementImpl, origin, name, e0, 1));
        // v is given List.class, and a null from it becomes Collections.emptyList(), so this
        // method never returns null.
        List list = (List) e0_2.v(e0.t(5000L), List.class);
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public final Map<String, Object> getUserProperties(String origin, String name, boolean includeInternal) {
        e0_2 e0 = new e0_2();
        measurementImpl.c(new x0_2(measurementImpl, origin, name, includeInternal, e0));
        BaseBundle bundle = e0.t(5000L);
        Object object;

        if (bundle == null || bundle.size() == 0) {
            return Collections.emptyMap();
        } else {
            // The map is sized to the bundle, but it can end up smaller because of the type filter
            // below.
            Map<String, Object> map = new HashMap<>(bundle.size());

            for (String key : bundle.keySet()) {
                object = bundle.get(key);

                // Only Double, Long and String values are copied. A key whose value has any other
                // type, or is null, is left out, because instanceof is false for null.
                if ((object instanceof Double) || (object instanceof Long) || (object instanceof String)) {
                    map.put(key, object);
                    continue;
                }
            }
            return map;
        }
    }

    @Override
    public final void setUserId(String id) {
        f1_2 e1 = measurementImpl;
        e1.c(new u0_2(e1, id, 0));
    }

    @Override
    public final void unsetUserProperty(String name) {
        f1_2 e1 = measurementImpl;
        e1.c(new u0_2(e1, name, 1));
    }

    @Override
    public final int getMaxUserProperties(String appId) {
        // 25 is the fallback returned when v yields null for Integer.class.
        Integer num = 25;
        e0_2 e0 = new e0_2();
        measurementImpl.c(new y0_2(measurementImpl, appId, e0));
        Integer value = (Integer) e0_2.v(e0.t(10000L), Integer.class);

        if (value == null) {
            return num;
        } else {
            return value;
        }
    }

    @Override
    public final long generateEventId() {
        long random;
        e0_2 e0 = new e0_2();
        measurementImpl.c(new w0_2(measurementImpl, e0, 2));
        Long l = (Long) e0_2.v(e0.t(500L), Long.class);

        // When no Long comes back, a local id is built instead. A Random is seeded with nanoTime
        // XOR currentTimeMillis, and its value is added to a counter kept on measurementImpl.
        if (l == null) {
            f1_2 e1 = measurementImpl;
            long nanoTime = System.nanoTime();
            long seed = nanoTime ^ System.currentTimeMillis();
            random = new Random(seed).nextLong();
            // The counter is stored on measurementImpl, so repeated fallbacks on the same f1_2 add
            // 1, 2, 3 and so on. The sum wraps around on overflow, as Java long arithmetic does.
            long counter = e1.e + 1;
            e1.e = counter;
            return counter + random;
        } else {
            return l;
        }
    }

    @Override
    public final String getAppInstanceId() {
        e0_2 e0 = new e0_2();
        measurementImpl.c(new w0_2(measurementImpl, e0, 1));
        // This getter passes 50L to u, while the other string getters pass 500L. The result is
        // returned with no fallback.
        return e0.u(50L);
    }

    @Override
    public final String getCurrentScreenClass() {
        e0_2 e0 = new e0_2();
        measurementImpl.c(new w0_2(measurementImpl, e0, 3));
        return e0.u(500L);
    }

    @Override
    public final String getCurrentScreenId() {
        e0_2 e0 = new e0_2();
        measurementImpl.c(new w0_2(measurementImpl, e0, 0));
        return e0.u(500L);
    }

    @Override
    public final String getGmpAppId() {
        e0_2 e0 = new e0_2();
        measurementImpl.c(new w0_2(measurementImpl, e0, 4));
        return e0.u(500L);
    }
}
