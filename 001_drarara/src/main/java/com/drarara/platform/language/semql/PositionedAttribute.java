package com.drarara.platform.language.semql;

import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.elements.Position;

import java.io.Serializable;

/**
 * An attribute referred to in a parsed text: the reference as written, where it stands, and the
 * attribute it designates.
 */
public class PositionedAttribute implements Serializable {

	/**
	 * Bump when the serialized form changes, since parsed texts holding these objects may be
	 * stored.
	 */
	private static final long serialVersionUID = 1L;

	private final com.drarara.platform.language.semql.parsing.PositionedAttribute mAttribute;

	/**
	 * Only this package creates these. The parser's object is kept, not copied.
	 */
	PositionedAttribute(com.drarara.platform.language.semql.parsing.PositionedAttribute pAttribute) {
		mAttribute = pAttribute;
	}

	public AttributeSpecExpr getAttributeSpec() {
		return mAttribute.getAttributeSpec();
	}

	/**
	 * The designated attribute, or null when the parser had no attribute provider.
	 */
	public ISemQLAttr getAttribute() {
		// The cast holds because the parser is built from an ISemQLAttrProvider, whose attributes
		// are ISemQLAttr.
		return (ISemQLAttr) mAttribute.getAttribute();
	}

	public Position getPosition() {
		return mAttribute.getPosition();
	}

	/**
	 * False for the attributes of the records of a to-many path, inside
	 * {@code any/all <path> have (...)}.
	 */
	public boolean isRootAttribute() {
		return mAttribute.isRootAttribute();
	}
}
