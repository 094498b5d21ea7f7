/*
 * Holds one option as a name paired with an untyped value; asBoolean and asString return the value
 * only when it has that type, and null otherwise.
 */
package app.label;

public final class Property {
    public String name;
    public Object value;

    public Property(Object value, String name) {
        // With a null name, both fields stay null.
        if (name == null) {
            return;
        }
        this.name = name;
        this.value = value;
    }

    public final Boolean asBoolean() {
        if (this.value instanceof Boolean) {
            return (Boolean) this.value;
        }
        return null;
    }

    public final String asString() {
        if (this.value instanceof String) {
            return (String) this.value;
        }
        return null;
    }
}
