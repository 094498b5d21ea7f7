/*
 * Setting row named cableWrapTapeLength holding a string value; perform stays the inherited no-op.
 */
package app.printer.settings;

public final class CableWrapTapeItem extends SettingItem {

    public CableWrapTapeItem(final String value, final Boolean maxWidth) {
        super("cableWrapTapeLength", value, maxWidth);
    }
}
