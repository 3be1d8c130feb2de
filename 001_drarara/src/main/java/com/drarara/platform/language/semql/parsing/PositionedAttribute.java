package com.drarara.platform.language.semql.parsing;

import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.elements.Position;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;

import java.io.Serializable;

/**
 * An attribute referred to in a parsed text: the reference as written, where it stands, and the
 * attribute it designates.
 */
public class PositionedAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AttributeSpecExpr mAttributeSpec;
	/**
	 * transient: null on a deserialized copy, whatever it was when parsed.
	 */
	private final transient SemQLAttributeExpression mAttribute;
	/**
	 * Taken from the parser's nesting state when the reference was parsed.
	 */
	private final boolean mRootAttribute;

	public PositionedAttribute(AttributeSpecExpr pAttributeSpec, SemQLAttributeExpression pAttribute,
			boolean pRootAttribute) {
		mAttributeSpec = pAttributeSpec;
		mAttribute = pAttribute;
		mRootAttribute = pRootAttribute;
	}

	public AttributeSpecExpr getAttributeSpec() {
		return mAttributeSpec;
	}

	/**
	 * The designated attribute, or null when the parser had no attribute provider.
	 */
	public SemQLAttributeExpression getAttribute() {
		return mAttribute;
	}

	public Position getPosition() {
		// The position of the reference as written, all its dotted names included.
		return mAttributeSpec.getPosition();
	}

	/**
	 * False for the attributes of the records of a to-many path, inside
	 * {@code any/all <path> have (...)}: they are named from those records, not from the root.
	 */
	public boolean isRootAttribute() {
		return mRootAttribute;
	}
}
