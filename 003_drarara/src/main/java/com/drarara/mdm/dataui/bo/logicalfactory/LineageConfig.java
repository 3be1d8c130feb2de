/*
 * Describes lineage navigation between view types, where each enum constant is one step from a
 * view type to another, labelled with a navigation name. A LineageConfig pairs a starting view
 * type with its steps and computes up front the set of every view type those steps can reach. The
 * two shared configs start from GD and from MD.
 */
package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.collections.SetUtil;

import java.util.HashSet;
import java.util.Set;

class LineageConfig {

    public static enum LineageNodeDesc {
        MASTER_RECORDS("GD", "MD", "MasterRecords"),
        SOURCE_RECORDS("MD", "SD", "SourceRecords");

        final String fromViewType;
        final String toViewType;

        private final String navigationName;

        LineageNodeDesc(String fromViewType, String toViewType, String nodeName) {
            this.fromViewType = fromViewType;
            this.toViewType = toViewType;
            this.navigationName = nodeName;
        }

        public String getFromViewType() {
            return fromViewType;
        }

        public String getToViewType() {
            return toViewType;
        }

        public String getNavigationName() {
            return navigationName;
        }
    }

    public static final LineageConfig STANDARD_GD = new LineageConfig("GD", SetUtil.asSet(LineageNodeDesc.MASTER_RECORDS, LineageNodeDesc.SOURCE_RECORDS));

    public static final LineageConfig STANDARD_MD = new LineageConfig("MD", SetUtil.asSet(LineageNodeDesc.SOURCE_RECORDS));

    private final Set<LineageNodeDesc> lineageNodes;

    private final Set<String> viewTypes;

    /**
     * The view types are the starting view plus the from and to types of each step, with
     * duplicates merged by the set. For example, STANDARD_GD yields {GD, MD, SD}, and STANDARD_MD
     * yields {MD, SD}.
     */
    LineageConfig(String startingView, Set<LineageNodeDesc> lineageNodes) {
        // The caller's set is stored as is, and getLineageNodes returns that same instance.
        this.lineageNodes = lineageNodes;
        Set<String> allViewsType = new HashSet<String>();
        allViewsType.add(startingView);
        for (LineageNodeDesc lineageNodeDesc : lineageNodes) {
            allViewsType.add(lineageNodeDesc.fromViewType);
            allViewsType.add(lineageNodeDesc.toViewType);
        }
        this.viewTypes = allViewsType;
    }

    public Set<String> getViewTypes() {
        return viewTypes;
    }

    public Set<LineageNodeDesc> getLineageNodes() {
        return lineageNodes;
    }

    @Override
    public String toString() {
        return new StringBuilder("LineageConfig [lineageNodes=").append(lineageNodes).append(", viewTypes=").append(viewTypes).append("]").toString();
    }
}
