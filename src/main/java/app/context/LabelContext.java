package app.context;

/**
 * Context of a parsed set map; the cloud screens pass none.
 */
public final class LabelContext {
}
