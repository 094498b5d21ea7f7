/*
 * Builds a tree of categories from a parsed property-list map. parse copies the Identifier,
 * SubTitle, ImageKey and Enabled entries, then turns each map in SubCategories into a child
 * Category by calling parse on it recursively. Two categories compare equal by identifier,
 * ignoring case.
 */
package app.label;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class Category implements Serializable {
    public String identifier = null;
    public String subTitle = null;
    /**
     * Stays null when the source map has no SubCategories entry, rather than holding an empty
     * list.
     */
    public ArrayList subCategories = null;
    public String imageKey = null;
    public Boolean enabled = null;

    public final void parse(HashMap hashMap) {
        this.identifier = (String) hashMap.get("Identifier");
        this.subTitle = (String) hashMap.get("SubTitle");
        this.imageKey = (String) hashMap.get("ImageKey");
        this.enabled = (Boolean) hashMap.get("Enabled");
        ArrayList arrayList = (ArrayList) hashMap.get("SubCategories");
        if (arrayList != null) {
            ArrayList arrayList2 = new ArrayList();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Category category = new Category();
                category.parse((HashMap) it.next());
                arrayList2.add(category);
            }
            this.subCategories = arrayList2;
        }
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        // A null identifier equals only another null identifier; an object of another type falls
        // back to identity comparison.
        return obj instanceof Category ?
                (this.identifier == null ? ((Category) obj).identifier == null : this.identifier.equalsIgnoreCase(((Category) obj).identifier)) :
                super.equals(obj);
    }
}
