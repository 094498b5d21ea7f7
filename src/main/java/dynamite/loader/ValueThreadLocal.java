/*
 * Per-thread value whose starting value depends on type: a Long 0 for type 0, otherwise a new
 * Random for each thread.
 */
package dynamite.loader;

import java.util.Random;

public final class ValueThreadLocal extends ThreadLocal {
    public final int type;

    public ValueThreadLocal(int type) {
        this.type = type;
    }

    @Override
    public final Object initialValue() {
        switch (this.type) {
            case 0:
                return 0L;
            default:
                return new Random();
        }
    }
}
