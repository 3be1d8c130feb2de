/*
 * A SemQL expression attribute bound to one view attribute. It sits under a data-access path, or
 * under another view attribute when it is a complex atomic attribute. It finds the navigation
 * prefix leading to its view by trimming its own name from its qualified name. It also lists the
 * navigation nodes on its path and tells whether every ancestor is a view attribute.
 */
package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.language.semql.attributes.AbstractSemQLAttr;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;

import java.util.ArrayList;
import java.util.List;

public class SemQLViewAttribute extends AbstractSemQLAttr implements ISemQLDataAccessAttr, SemQLDataAccessViewAttributeExpression {

    private final IViewAttribute<?> mViewAttribute;

    SemQLViewAttribute(ISemQLDataAccessPath pParentPathAttr, IViewAttribute<? extends IAttribute> pViewAttribute) {
        super(pParentPathAttr, pViewAttribute.getSimpleName(), AttributeType.EXPRESSION);
        mViewAttribute = pViewAttribute;
    }

    SemQLViewAttribute(SemQLViewAttribute pParentSemQLViewAttribute, IComplexAtomicViewAttribute pViewAttribute) {
        super(pParentSemQLViewAttribute, pViewAttribute.getSimpleName(), AttributeType.EXPRESSION);
        mViewAttribute = pViewAttribute;
    }


    public IViewAttribute<?> getViewAttribute() {
        return mViewAttribute;
    }

    /**
     * Removes the attribute name and its dot from the end of the qualified name. For example,
     * "SUPPLIER.COUNTRY.NAME" (21 chars) with name "NAME" keeps 21-(4+1)=16 chars, giving
     * "SUPPLIER.COUNTRY". A qualified name no longer than the name yields "".
     */
    public String getPathToViewPrefix() {
        String qualifiedName = getQualifiedName();
        if (qualifiedName.length() > getViewAttribute().getName().length()) {
            return qualifiedName.substring(0,
                    qualifiedName.length() - (getViewAttribute().getName().length() + ".".length()));
        } else {
            return "";
        }
    }


    /**
     * Walks buildAttrPath in order and collects the navigation node of each node-path step,
     * skipping other steps. Any to-parent step aborts with IllegalStateException.
     */
    public List<INavigationNode> getManyToOneNodePath() throws IllegalStateException {
        List<INavigationNode> list = new ArrayList<INavigationNode>();
        for (ISemQLAttr attrInPath : buildAttrPath()) {
			if (attrInPath instanceof SemQLDataAccessToParent) {
				throw new IllegalStateException("SemQLDataAccessToParent not supported");
			} else if (attrInPath instanceof SemQLDataAccessNodePath) {
            	INavigationNode navNode = ((SemQLDataAccessNodePath) attrInPath).getNavigationNode();
                list.add(navNode);
            }
        }

        return list;
    }

    @Override
    public IView getView() {
        return mViewAttribute.getView();
    }

    /**
     * Follows parent links up to null. It returns true only if every link is a view attribute, so
     * any path ancestor gives false.
     */
    public boolean isRootViewAttribute() {
        ISemQLAttr currentAttr = this;
        while (currentAttr != null) {
            if (currentAttr instanceof SemQLViewAttribute) {
                currentAttr = currentAttr.getParentAttr();
            } else {
                return false;
            }
        }
        return true;
    }
}
