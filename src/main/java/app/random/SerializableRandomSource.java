/*
 * Serializable RandomSource that forwards every getValue call to RandomSource.defaultSource.
 */
package app.random;

import java.io.Serializable;

public final class SerializableRandomSource extends RandomSource implements Serializable {

    @Override
    final public int getValue() {
        return defaultSource.getValue();
    }

}
