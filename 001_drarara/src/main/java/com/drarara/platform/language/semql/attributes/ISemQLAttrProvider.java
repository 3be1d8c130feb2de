package com.drarara.platform.language.semql.attributes;

import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;

import java.util.List;

/**
 * Gives the attributes that a SemQL text may refer to, as a tree.
 */
public interface ISemQLAttrProvider extends SemQLAttributeExpressionProvider {

	/**
	 * The attributes under the given one, or the root attributes when it is null.
	 */
	List<ISemQLAttr> getChildren(ISemQLAttr pAttr);

	/**
	 * The children usable to pick an attribute of the given type: those of that type, and the
	 * to-one paths that lead further.
	 */
	List<ISemQLAttr> getChildren(ISemQLAttr pAttr, AttributeType pAttributeType);

	/**
	 * The provider of the attributes of the records reached through the given to-many path, used
	 * inside {@code any/all <path> have (...)}.
	 */
	ISemQLAttrProvider createNestedAttrProvider(ISemQLAttr pNestingPath);

	@Override
	default List<ISemQLAttr> getChildren(SemQLAttributeExpression pAttr) {
		// Only ISemQLAttr instances can be given; any other attribute expression throws
		// ClassCastException here.
		return getChildren((ISemQLAttr) pAttr);
	}

	@Override
	default ISemQLAttrProvider createNestedAttrProvider(SemQLAttributeExpression pNestingPath) {
		// The same cast applies. The ISemQLAttr overload then checks that the path is a to-many
		// path.
		return createNestedAttrProvider((ISemQLAttr) pNestingPath);
	}
}
