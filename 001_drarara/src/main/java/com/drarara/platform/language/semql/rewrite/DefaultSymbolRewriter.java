package com.drarara.platform.language.semql.rewrite;

import com.drarara.platform.language.semql.PositionedAttribute;

/**
 * Gives the text that replaces each attribute reference when a parsed SemQL text is rewritten by
 * {@link SemQLRewriteUtil}; by default the reference is kept as written.
 */
public class DefaultSymbolRewriter {

	public String rewriteAttribute(PositionedAttribute pAttribute) {
		return pAttribute.getAttributeSpec().toSemQL();
	}
}
