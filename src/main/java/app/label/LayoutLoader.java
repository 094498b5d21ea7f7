/*
 * Loads layout data from four property-list assets and answers lookups from it. load reads the
 * attribute lists, expanding entries written as ranges into their elements, and fills an ordered
 * map of cable diameters. It replaces the two part-number maps only when their assets parse as
 * maps. The getters return only values of the expected type and otherwise null, and they find
 * nothing until load has run, because the constructor starts with empty maps.
 */
package app.label;

import android.content.Context;

import util.AppHelper;

import app.printer.RangePatterns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

public final class LayoutLoader {
    public HashMap signamaxPartNumbers;
    public HashMap hubbellPartNumbers;
    public final HashMap attributes = new HashMap();
    /**
     * Insertion-ordered, so getAttribute lists diameter names in asset order; a repeated key
     * overwrites its value without moving its position.
     */
    public final LinkedHashMap cableDiameters = new LinkedHashMap();

    public LayoutLoader() {
        this.signamaxPartNumbers = new HashMap();
        this.hubbellPartNumbers = new HashMap();
    }

    // Expands a numeric or letter range into its elements, in either direction, as strings.
    public static ArrayList parseRange(String str) {
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2;
        Matcher matcher = RangePatterns.numeric.matcher(str);
        if (matcher.matches()) {
            // Groups "3" and "1" give difference −2, count 3 and signum −1, which yields 3, 2, 1.
            // Equal limits yield a single element because signum is 0.
            int intValue = Integer.parseInt(matcher.group(1));
            int difference = Integer.parseInt(matcher.group(2)) - intValue;
            int count = Math.abs(difference) + 1;
            float signum = Math.signum(difference);
            arrayList2 = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                arrayList2.add(Integer.valueOf((int) (i * signum + intValue)));
            }
        } else {
            Matcher matcher2 = RangePatterns.letter.matcher(str);
            if (!matcher2.matches()) {
                throw new IllegalArgumentException(String.format("The serialized range %s cannot be parsed", str));
            }
            char charAt = matcher2.group(1).charAt(0);
            char charAt2 = matcher2.group(2).charAt(0);
            // Mixed case is rejected; characters that are neither upper nor lower case pass this
            // check.
            if ((Character.isUpperCase(charAt) && Character.isLowerCase(charAt2)) || (Character.isUpperCase(charAt2) && Character.isLowerCase(charAt))) {
                throw new IllegalArgumentException("For letter ranges BOTH limits should be LOWER or UPPER case");
            }
            // difference here is start minus end, so its sign is negated: "c" and "a" give
            // difference 2 and signum −1, which yields c, b, a.
            int difference = charAt - charAt2;
            int count = Math.abs(difference) + 1;
            float signum = Math.signum(-difference);
            arrayList2 = new ArrayList(count);
            for (int i = 0; i < count; i++) {
                arrayList2.add(Character.toString((char) (int) (i * signum + charAt)));
            }
        }
        // Both branches are converted to strings, so callers always receive a list of String.
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof Integer) {
                arrayList.add(next.toString());
            } else if (next instanceof String) {
                arrayList.add((String) next);
            }
        }
        return arrayList;
    }

    /**
     * Uses the same two patterns as parseRange, so a TRUE result means parseRange will not throw
     * its "cannot be parsed" exception.
     */
    public static Boolean isRange(String str) {
        Matcher matcher = RangePatterns.numeric.matcher(str);
        Matcher matcher2 = RangePatterns.letter.matcher(str);
        return (matcher.matches() || matcher2.matches()) ? Boolean.TRUE : Boolean.FALSE;
    }

    public final List getAttribute(String str) {
        // The two diameter names are matched ignoring case and return a new single-element list
        // wrapping the diameter keys, the same list-of-lists shape stored for other attributes.
        if (!str.equalsIgnoreCase("cableDiameter") && !str.equalsIgnoreCase("cableWrapCableDiameter")) {
            if (this.attributes.containsKey(str)) {
                return (List) this.attributes.get(str);
            }
            return null;
        }
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (String str2 : (Set<String>) this.cableDiameters.keySet()) {
            arrayList2.add(str2);
        }
        arrayList.add(arrayList2);
        return arrayList;
    }

    public final String getCableDiameter(String str) {
        LinkedHashMap linkedHashMap = this.cableDiameters;
        if (linkedHashMap.containsKey(str)) {
            Object obj = linkedHashMap.get(str);
            if (obj instanceof String) {
                return (String) obj;
            }
        }
        return null;
    }

    public final HashMap getHubbellPartNumber(String str) {
        if (this.hubbellPartNumbers.containsKey(str)) {
            Object obj = this.hubbellPartNumbers.get(str);
            if (obj instanceof HashMap) {
                return (HashMap) obj;
            }
        }
        return null;
    }

    public final HashMap getSignamaxPartNumber(String str) {
        if (this.signamaxPartNumbers.containsKey(str)) {
            Object obj = this.signamaxPartNumbers.get(str);
            if (obj instanceof HashMap) {
                return (HashMap) obj;
            }
        }
        return null;
    }

    public final void load(Context context) {
        Object E = AppHelper.readAssetPlist(context, "layouts/Attributes.plist");
        if (E instanceof HashMap) {
            HashMap hashMap = (HashMap) E;
            // For an array, ranges are expanded only when every element is a range; a single plain
            // entry keeps the whole array as one list. Elements must be strings, or the cast
            // throws ClassCastException.
            for (String str : (Set<String>) hashMap.keySet()) {
                Object obj = hashMap.get(str);
                ArrayList arrayList = new ArrayList();
                if (obj instanceof ArrayList) {
                    ArrayList arrayList2 = (ArrayList) obj;
                    Boolean bool = Boolean.TRUE;
                    Iterator it = arrayList2.iterator();
                    while (it.hasNext()) {
                        if (isRange((String) it.next()) != Boolean.TRUE) {
                            bool = Boolean.FALSE;
                            break;
                        }
                    }
                    if (bool == Boolean.TRUE) {
                        Iterator it2 = arrayList2.iterator();
                        while (it2.hasNext()) {
                            arrayList.add(parseRange((String) it2.next()));
                        }
                    } else {
                        arrayList.add(arrayList2);
                    }
                } else {
                    // A lone string is kept only when it is a range; any other value is skipped
                    // and leaves no entry for that key.
                    if (!(obj instanceof String) || isRange((String) obj) != Boolean.TRUE) {
                        continue;
                    }
                    arrayList.add(parseRange((String) obj));
                }
                // Each attribute maps to a list of lists: one list per expanded range, or one list
                // holding the raw array.
                this.attributes.put(str, arrayList);
            }
        }
        Object E2 = AppHelper.readAssetPlist(context, "layouts/CableDiameter.plist");
        if (E2 instanceof ArrayList) {
            Iterator it3 = ((ArrayList) E2).iterator();
            while (it3.hasNext()) {
                Object next = it3.next();
                if (next instanceof HashMap) {
                    HashMap hashMap2 = (HashMap) next;
                    for (String str2 : (Set<String>) hashMap2.keySet()) {
                        // Entries from every map in the array merge into one table, and a key
                        // repeated later replaces the earlier value. A non-string value throws
                        // ClassCastException.
                        this.cableDiameters.put(str2, (String) hashMap2.get(str2));
                    }
                }
            }
        }
        Object E3 = AppHelper.readAssetPlist(context, "layouts/SignamaxPartNumber.plist");
        if (E3 instanceof HashMap) {
            // Replaced only when the asset parsed as a map; otherwise the previous map stays.
            this.signamaxPartNumbers = (HashMap) E3;
        }
        Object E4 = AppHelper.readAssetPlist(context, "layouts/HubbellPartNumber.plist");
        if (E4 instanceof HashMap) {
            this.hubbellPartNumbers = (HashMap) E4;
        }
    }
}
