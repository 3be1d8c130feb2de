/*
 * Represents one navigation node under a parent domain subject in a tree. It reports whether the
 * node has children by calling, through reflection, the getter named in its node definition. Two
 * items are equal when they share the node definition and their parents have equal id values.
 */
package com.drarara.ui.commons.mda.jfaceproviders.items;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.Collection;

/**
 * 
 * Class modelling a tree item for a navigation node of a parent domain subject
 * 
 */
public class DomainRefTreeItem {
	
	private IDomainSubject mParentDomainSubject;
	
	private UINavNodeDef mUINavNodeDef;
	
	public DomainRefTreeItem(IDomainSubject pParentSubjectTreeNode, UINavNodeDef pNavNodeDef) {
		mParentDomainSubject = pParentSubjectTreeNode;
		mUINavNodeDef = pNavNodeDef;
	}

	public IDomainSubject getParentDomainSubject() {
		return mParentDomainSubject;
	}

	public boolean hasChildren() {
		// For one-to-many, the getter must return a collection. The node has children only when
		// that collection holds at least one element, so an empty collection gives false.
		if (mUINavNodeDef.getCardinality().equals(UINavNodeDef.Cardinality.ONE_TO_MANY)) {
			Collection<?> childSubjects = InvocationUtils.getCollection(mParentDomainSubject, mUINavNodeDef.getGetChildrenMethodName());
			if (childSubjects.size()>0){
				return true;
			}else{
				return false;
			}
		}else if (mUINavNodeDef.getCardinality().equals(UINavNodeDef.Cardinality.ONE_TO_ONE)) {
			// For one-to-one, the getter is invoked with no arguments and returns a single
			// subject; a null result means no child. Any other cardinality reports no children.
			IDomainSubject childSubject = (IDomainSubject) InvocationUtils.invokeMethod(mParentDomainSubject, mUINavNodeDef.getGetChildrenMethodName(), null);
			if (childSubject!=null){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

    /**
     * @return  the uiNavNodeDef
     */
    public UINavNodeDef getUINavNodeDef() {
        return mUINavNodeDef;
    }
    
    @Override
    public boolean equals(Object pObj) {
        if (pObj instanceof DomainRefTreeItem){
            if (((DomainRefTreeItem)pObj).getUINavNodeDef().equals(this.getUINavNodeDef())){
                if (((DomainRefTreeItem)pObj).mParentDomainSubject.getIDValue().equals(mParentDomainSubject.getIDValue())){
                    return true;
                }
                return false;
            }
            return false;
        }else{
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // The hash uses only the node definition. This is enough because equal items always share
        // it; items for different parents on the same node simply land in the same bucket.
        return this.getUINavNodeDef().hashCode();
    }
}
