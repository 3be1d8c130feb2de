package com.drarara.platform.language.semql.attributes;

import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.util.List;

/**
 * An attribute that SemQL texts can refer to, as given by an {@link ISemQLAttrProvider}. Attributes
 * form a tree: the qualified name of an attribute is the names of its ancestors and its own name,
 * separated by dots.
 */
public interface ISemQLAttr extends SemQLAttributeExpression {

	String getName();

	String getQualifiedName();

	@Override
	AttributeType getAttributeType();

	@Override
	default String getAttributeName() {
		// The short name, without the parent names.
		return getName();
	}

	@Override
	default String getSemQLText() {
		// The text written in SemQL to refer to the attribute is the full dotted path.
		return getQualifiedName();
	}

	/**
	 * The attribute this one was reached from, or null for a root attribute.
	 */
	ISemQLAttr getParentAttr();

	/**
	 * The attributes from the root down to this one (included).
	 */
	List<ISemQLAttr> buildAttrPath();
}
