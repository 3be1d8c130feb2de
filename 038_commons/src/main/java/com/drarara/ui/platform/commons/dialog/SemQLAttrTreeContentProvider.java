package com.drarara.ui.platform.commons.dialog;

import com.drarara.commons.util.lang.Assert;
import com.drarara.platform.language.semql.attributes.AttributeType;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content provider that asks the attribute provider for children of one fixed attribute type.
 */
public class SemQLAttrTreeContentProvider  implements ITreeContentProvider {

	private ISemQLAttrProvider mAttributesProvider;
	private AttributeType mAttributeType;
	
	
	
	/**
	 * @param pAttributesProvider a {@link ISemQLAttrProvider}
	 * @param pAttributeType the type of the attributes displayed in the tree
	 */
	public SemQLAttrTreeContentProvider(ISemQLAttrProvider pAttributesProvider,
			AttributeType pAttributeType) {
		super();
		// Both provider and type are required; a null argument is rejected at construction.
		this.mAttributesProvider = (ISemQLAttrProvider) Assert.assertArgumentNotNull(pAttributesProvider);
		this.mAttributeType = (AttributeType) Assert.assertArgumentNotNull(pAttributeType);
	}



	@Override
	public void dispose() {
		// nothing to do here
	}

	@Override
	public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
		// nothing to do here
	}

	/**
	 * @see Cf. {@link ITreeContentProvider#getElements(Object)}
	 */
	@Override
	public Object[] getElements(Object pInputElement) {
		// The viewer input is treated like a parent, so a non-attribute input yields the top-level
		// attributes.
		return getChildren(pInputElement);
	}



	/**
	 * If pParentElement is not an {@link ISemQLAttr} (e.g. null), returns the attributes of the first level.
	 */
	@Override
	public Object[] getChildren(Object pParentElement) {
		// Any non-attribute parent, including null, falls through to the top-level query with a
		// null parent.
		if(pParentElement !=null && pParentElement instanceof ISemQLAttr){
			return mAttributesProvider.getChildren((ISemQLAttr) pParentElement, mAttributeType).toArray();
		}
		return mAttributesProvider.getChildren(null, mAttributeType).toArray();

	}

	@Override
	public Object getParent(Object pElement) {
		// Parents are not tracked, so the tree cannot reveal an element by walking up from it.
		return null;
	}

	@Override
	public boolean hasChildren(Object pElement) {
		// Asks the provider for the full child list just to test for emptiness, so every
		// expandability check costs a full query.
		if(getChildren(pElement).length!=0) {
			return true;
		}else{
			return false;
		}
	}

	
}
