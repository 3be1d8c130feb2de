package com.drarara.platform.language.semql.attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Base provider: subclasses give the children of an attribute; filtering by type and nesting are
 * built on them.
 */
public abstract class AbstractSemQLAttrProvider implements ISemQLAttrProvider {

	@Override
	public List<ISemQLAttr> getChildren(ISemQLAttr pAttr) {
		return doGetChildren(pAttr);
	}

	@Override
	public List<ISemQLAttr> getChildren(ISemQLAttr pAttr, AttributeType pAttributeType) {
		final List<ISemQLAttr> children = new ArrayList<>();
		for (ISemQLAttr child : getChildren(pAttr)) {
			// The order of getChildren(pAttr) is kept. The type's filter alone decides which
			// children pass.
			if (pAttributeType.attributeExpressionFilter.accept(child)) {
				children.add(child);
			}
		}
		return children;
	}

	@Override
	public ISemQLAttrProvider createNestedAttrProvider(ISemQLAttr pNestingPath) {
		// Only to-many paths can nest. Null or another type throws before any subclass hook runs.
		if (pNestingPath == null || pNestingPath.getAttributeType() != AttributeType.TO_MANY_PATH) {
			throw new IllegalArgumentException("Not a to-many path: " + pNestingPath);
		}
		return doCreateNestedAttrProvider(pNestingPath);
	}

	/**
	 * The children of the given attribute, or the root attributes when it is null.
	 */
	protected abstract List<ISemQLAttr> doGetChildren(ISemQLAttr pAttr);

	/**
	 * By default, the nested provider has the children of the path as its roots and this
	 * provider's children below them.
	 */
	protected ISemQLAttrProvider doCreateNestedAttrProvider(final ISemQLAttr pNestingPath) {
		return new AbstractSemQLAttrProvider() {
			@Override
			protected List<ISemQLAttr> doGetChildren(ISemQLAttr pAttr) {
				// Null, meaning the nested provider's roots, is replaced by the path, so its roots
				// are the path's children. Deeper attributes are passed on unchanged.
				return AbstractSemQLAttrProvider.this.getChildren(pAttr == null ? pNestingPath : pAttr);
			}
		};
	}
}
