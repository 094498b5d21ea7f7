/*
 * Abstract int source whose static initializer builds two shared instances: a serializable wrapper
 * and the default source obtained from RandomSources.Factory.
 */
package app.random;

import app.random.source.RandomSources;

public abstract class RandomSource {

    public static final SerializableRandomSource serializableSource;
    public static final RandomSource defaultSource;

    static {
        serializableSource = new SerializableRandomSource();
        {
            defaultSource = RandomSources.Factory.create();
        }
    }

    /**
     * Generates a random number.
     *
     * @return The next random int.
     */
    abstract public int getValue();

}
