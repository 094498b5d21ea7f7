package app.label;

/**
 * The accessors return null when the value is not of the asked type and never convert, so the
 * string "true" gives null from asBoolean.
 */
public final class Property {
    public String name;
    public Object value;

    public Property(Object obj, String str) {
        // With a null name both fields stay null.
        if (str == null) {
            return;
        }
        this.name = str;
        this.value = obj;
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
