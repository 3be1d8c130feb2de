package com.drarara.mdm.dataui.bo.logicalfactory;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.List;

/**
 * A reference expression is an intermediate representation used to represent a Reference as a list of target of multiple
 * IManyToOneNode
 *
 */

class ReferenceExpression {
    private final List<IManyToOneNode> nodePaths;

    public ReferenceExpression(final List<IManyToOneNode> nodePaths) {
        super();
        // The list is copied into an immutable one, so later changes to the caller's list are not
        // seen.
        this.nodePaths = ListUtil.immutableCopy(nodePaths);
    }

    public List<IManyToOneNode> getNodePaths() {
        return nodePaths;
    }

    /**
     * Assumes at least one node; an empty path throws an IndexOutOfBoundsException.
     */
    public IView getTargetView() {
        return nodePaths.get(nodePaths.size() - 1).getToView();
    }

}
