/*
 * A plain holder: the list starts empty and is public for callers to fill.
 */
package results;

import java.util.ArrayList;

/**
 * The set maps of one project, each a LabelSetList.
 */
public final class CableSearchResult {
    public final ArrayList labelSets = new ArrayList();
}
