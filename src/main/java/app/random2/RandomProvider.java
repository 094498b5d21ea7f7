/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread gets its own generator and
 * threads do not contend.
 */
package app.random2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.RandomProviderBase;
import app.util.Preconditions;

public final class RandomProvider extends RandomProviderBase {
    @Override
    public final Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Preconditions.checkNotNull(current, "current()");
        return current;
    }
}
