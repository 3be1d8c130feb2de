package com.drarara.ui.platform.commons.dialog;

import com.drarara.commons.util.lang.Assert;
import com.drarara.platform.language.semql.parsing.attributes.AttributeExpressionFilter;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content provider that asks the attribute provider for children of one fixed attribute type.
 */
public class SemQLAttrTreeContentProvider  implements ITreeContentProvider {

	private SemQLAttributeExpressionProvider mAttributesProvider;
	private AttributeExpressionFilter mAttributeFilter;
	
	
	
	/**
	 * @param pAttributesProvider a {@link SemQLAttributeExpressionProvider}
	 * @param pAttributeFilter the filter of the attributes displayed in the tree
	 */
	public SemQLAttrTreeContentProvider(SemQLAttributeExpressionProvider pAttributesProvider,
			AttributeExpressionFilter pAttributeFilter) {
		super();
		// Both provider and filter are required; a null argument is rejected at construction.
		this.mAttributesProvider = Assert.assertArgumentNotNull(pAttributesProvider);
		this.mAttributeFilter = Assert.assertArgumentNotNull(pAttributeFilter);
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
	 * If pParentElement is not a {@link SemQLAttributeExpression} (e.g. null), returns the attributes
	 * of the first level. Only the attributes the filter accepts are returned.
	 */
	@Override
	public Object[] getChildren(Object pParentElement) {
		// Any non-attribute parent, including null, falls through to the top-level query with a
		// null parent.
		SemQLAttributeExpression parent = pParentElement instanceof SemQLAttributeExpression
				? (SemQLAttributeExpression) pParentElement : null;
		List<SemQLAttributeExpression> accepted = new ArrayList<SemQLAttributeExpression>();
		for (SemQLAttributeExpression child : mAttributesProvider.getChildren(parent)) {
			if (mAttributeFilter.accept(child)) {
				accepted.add(child);
			}
		}
		return accepted.toArray();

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
