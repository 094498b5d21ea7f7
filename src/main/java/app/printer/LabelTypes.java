/*
 * Fixed table from a layout name to a LabelSpec, built once at class load. Each put creates its
 * own LabelType, so names that share a code don't share an object.
 */
package app.printer;

import java.util.HashMap;

public abstract class LabelTypes {
    public static final HashMap<String, LabelSpec> typesByName = new HashMap<>();

    static {
        // Seventeen names map onto codes 0 to 7, and several names reuse a code; for example,
        // these three all use code 7.
        typesByName.put("UniversalPatchPanel", new LabelType(7));
        typesByName.put("SignamaxPatchPanel", new LabelType(7));
        typesByName.put("HubbellPatchPanel", new LabelType(7));
        typesByName.put("UniversalCableWrap", new LabelType(2));
        typesByName.put("CWUserDefined", new LabelType(2));
        typesByName.put("GeneralLabel", new LabelType(5));
        typesByName.put("Module", new LabelType(6));
        typesByName.put("HorizontalFaceplate", new LabelType(4));
        typesByName.put("FPUserDefined", new LabelType(4));
        // LabelType has no case for code 0, so it falls to the default: a 9.0 width, not die-cut,
        // with no name.
        typesByName.put("HorizontalCableFlag", new LabelType(0));
        typesByName.put("UniversalCableHST", new LabelType(1));
        typesByName.put("CHSTUserDefined", new LabelType(1));
        typesByName.put("CableWrapRotateL", new LabelType(3));
        typesByName.put("WelsaTixCableHST", new LabelType(1));
        typesByName.put("WelsaTixCableFlag", new LabelType(0));
        typesByName.put("WelsaTixCableWrap", new LabelType(2));
        typesByName.put("WelsaTixCableWrapRotateL", new LabelType(3));
    }
}
