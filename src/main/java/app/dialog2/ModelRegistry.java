package app.dialog2;

/**
 * Host of the printer-model picker; the picked model reaches it through this reference.
 */
public interface ModelRegistry {
}
