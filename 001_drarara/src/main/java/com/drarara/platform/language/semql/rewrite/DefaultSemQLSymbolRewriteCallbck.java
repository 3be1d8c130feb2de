package com.drarara.platform.language.semql.rewrite;

import com.drarara.platform.language.semql.PositionedAttribute;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;

/**
 * A rewriter given each attribute reference as written with the attribute it designates (null
 * when there is none); by default the reference is kept.
 */
public class DefaultSemQLSymbolRewriteCallbck extends DefaultSymbolRewriter {

	@Override
	public String rewriteAttribute(PositionedAttribute pAttribute) {
		return rewriteAttribute(pAttribute.getAttributeSpec(), pAttribute.getAttribute());
	}

	public String rewriteAttribute(AttributeSpecExpr pAttributeSpec, ISemQLAttr pOptionalSemQLAttr) {
		return pAttributeSpec.toSemQL();
	}
}
