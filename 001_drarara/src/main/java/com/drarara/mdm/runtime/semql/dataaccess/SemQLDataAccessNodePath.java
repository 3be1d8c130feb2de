/*
 * Represents one navigation step in a SemQL attribute path, named after its navigation node, with
 * source and target views taken from that node. Whether it counts as a to-many path is decided
 * once, at construction, from its own cardinality and its parent's type.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.NavigationCardinality;
import com.drarara.platform.language.semql.attributes.AbstractSemQLAttr;
import com.drarara.platform.language.semql.attributes.AttributeType;

public class SemQLDataAccessNodePath extends AbstractSemQLAttr implements ISemQLDataAccessPath{

    private final INavigationNode navigationNode;

    public SemQLDataAccessNodePath(
            ISemQLDataAccessPath pParentPathAttr,
            INavigationNode pToManyNode) {
        super(pParentPathAttr, pToManyNode.getName(), attrType(pParentPathAttr, pToManyNode));
        this.navigationNode = pToManyNode;
    }

    /**
     * To-many status is inherited down the path. A many-to-one step under a TO_MANY_PATH parent is
     * still TO_MANY_PATH, and a ONE_TO_MANY step is TO_MANY_PATH under any parent or none. Only a
     * non-one-to-many step with no to-many ancestor is TO_ONE_PATH.
     */
    private static AttributeType attrType(ISemQLDataAccessPath pParentPathAttr,
            INavigationNode pNode) {
        if((pParentPathAttr != null && pParentPathAttr.getAttributeType() == AttributeType.TO_MANY_PATH) ||
                pNode.getCardinality() == NavigationCardinality.ONE_TO_MANY){
            return AttributeType.TO_MANY_PATH;
        }
        return AttributeType.TO_ONE_PATH;
    }

    public INavigationNode getNavigationNode() {
        return navigationNode;
    }

    @Override
    public ISemQLDataAccessPath getParentAttr() {
        return (ISemQLDataAccessPath) super.getParentAttr();
    }

    @Override
    public IView getToView() {
        return navigationNode.getToView();
    }

    @Override
    public IView getView() {
        return navigationNode.getView();
    }
}
