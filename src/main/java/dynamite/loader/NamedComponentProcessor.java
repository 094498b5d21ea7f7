/*
 * Rebuilds a registrar's component list in its original order, replacing each named component with
 * a copy whose factory is a j2.d_2 built from the name and the original. It also offers a
 * main-thread check based on the current Looper.
 */
package dynamite.loader;

import android.os.Looper;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class NamedComponentProcessor implements a2.g_2 {
    public static NamedComponentProcessor instance;

    public NamedComponentProcessor(Object param) {
    }

    public static final boolean isMainThread() {
        // Threads without a Looper get null from myLooper, so this returns false for them.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    // Components that have a name get a new factory wrapping the original component
    @Override
    public final List a(ComponentRegistrar componentRegistrar) {
        List components = componentRegistrar.getComponents();
        ArrayList arr2 = new ArrayList();
        Iterator it = components.iterator();

        while (it.hasNext()) {
            a2.c_2 component = (a2.c_2) it.next();
            String name = component.a;
            // Components with a null name are added unchanged, while named ones keep fields b, c,
            // d, e and g and take the new factory.
            if (name != null) {
                j2.d_2 factory = new j2.d_2(name, component, 1);
                component = new a2.c_2(name, component.b, component.c, component.d, component.e, factory, component.g);
            }
            arr2.add(component);
        }

        return arr2;
    }
}
