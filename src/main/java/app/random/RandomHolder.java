/*
 * Supplies the Random for RandomProviderBase by returning the object held in a ValueThreadLocal
 * built with the argument 1.
 */
package app.random;

import java.util.Random;

import dynamite.loader.ValueThreadLocal;

public final class RandomHolder extends RandomProviderBase {

    public final ValueThreadLocal storage;

    public RandomHolder() {
        storage = new ValueThreadLocal(1);
    }

    @Override
    public final Random getRandom() {
        return (Random)storage.get();
    }

}
