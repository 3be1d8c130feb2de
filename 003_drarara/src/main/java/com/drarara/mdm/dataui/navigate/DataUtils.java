/*
 * Answers questions about hierarchy nodes from their data access view: whether its entity is
 * fuzzy, and whether its view type equals one of two fixed codes. Each question has three
 * overloads. Data reads its own node descriptor, and a level reads its transition's target node
 * descriptor. An element is dispatched by runtime type to one of those two, and any other kind
 * gives false. The duplicate checks build on the golden check.
 */
package com.drarara.mdm.dataui.navigate;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyElement;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyLevel;

/**
 * Utility class for operations on {@link HierarchyData},
 * {@link HierarchyLevel}s or mixed collections of them.
 * 
 */
/* default */ abstract class DataUtils {

    public static boolean isFuzzyMatchingData(final HierarchyData data) {
        return data.getNodeDescriptor().getDataAccessView().getEntity().isFuzzy();
    }

    public static boolean isFuzzyMatchingData(final HierarchyLevel level) {
        return level.getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView().getEntity().isFuzzy();
    }

    public static boolean isFuzzyMatchingData(final HierarchyElement element) {
        // A null element matches neither instanceof test, so it gives false rather than failing.
        if (element instanceof HierarchyData) {
            return isFuzzyMatchingData((HierarchyData) element);
        } else if (element instanceof HierarchyLevel) {
            return isFuzzyMatchingData((HierarchyLevel) element);
        } else {
            return false;
        }
    }

    public static boolean isGoldenData(final HierarchyData data) {
        // equals is called on the view type itself, so that value must be non-null for this check
        // to return.
        return data.getNodeDescriptor().getDataAccessView().getViewType().equals("GD");
    }

    public static boolean isGoldenData(final HierarchyLevel level) {
        return level.getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView().getViewType()
                .equals("GD");
    }

    public static boolean isGoldenData(final HierarchyElement element) {
        if (element instanceof HierarchyData) {
            return isGoldenData((HierarchyData) element);
        } else if (element instanceof HierarchyLevel) {
            return isGoldenData((HierarchyLevel) element);
        } else {
            return false;
        }
    }

    public static boolean isMasterData(final HierarchyData data) {
        return data.getNodeDescriptor().getDataAccessView().getViewType().equals("MD");
    }

    public static boolean isMasterData(final HierarchyLevel level) {
        return level.getTransitionDescriptor().getTargetNodeDescriptor().getDataAccessView().getViewType()
                .equals("MD");
    }

    public static boolean isMasterData(final HierarchyElement element) {
        if (element instanceof HierarchyData) {
            return isMasterData((HierarchyData) element);
        } else if (element instanceof HierarchyLevel) {
            return isMasterData((HierarchyLevel) element);
        } else {
            return false;
        }
    }

    /**
     * Precondition: data is golden, and its row's IsConfirmed value is a non-null Boolean, since
     * the cast unboxes it. Returns true when that value is false.
     */
    public static boolean isUnconfirmedDuplicate(final HierarchyData data) {
        Assert.assertArgumentCondition(isGoldenData(data), "data must be golden");
        return !((Boolean) data.getDataRow().getValue("IsConfirmed"));
    }

    /**
     * Stops at the first unconfirmed element, and an empty iterable gives false. Every element
     * visited must be golden, because isUnconfirmedDuplicate checks that for each one.
     */
    public static boolean containsUnconfirmedDuplicates(final Iterable<HierarchyData> iterable) {
        for (final HierarchyData data : iterable) {
            if (isUnconfirmedDuplicate(data)) {
                return true;
            }
        }
        return false;
    }
}
