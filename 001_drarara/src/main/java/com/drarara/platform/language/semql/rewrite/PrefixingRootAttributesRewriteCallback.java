package com.drarara.platform.language.semql.rewrite;

import com.drarara.platform.language.semql.PositionedAttribute;

/**
 * Puts a prefix (for example {@code Supplier.Country.}) before the references to root attributes,
 * so that a text written for a record can be used from another record that reaches it by that
 * path. The attributes inside {@code any/all ... have (...)} are not root attributes and are kept.
 */
public class PrefixingRootAttributesRewriteCallback extends DefaultSemQLSymbolRewriteCallbck {

	private final String mPrefix;

	public PrefixingRootAttributesRewriteCallback(String pPrefix) {
		mPrefix = pPrefix;
	}

	@Override
	public String rewriteAttribute(PositionedAttribute pAttribute) {
		if (pAttribute.isRootAttribute()) {
			return mPrefix + pAttribute.getAttributeSpec().toSemQL();
		}
		return super.rewriteAttribute(pAttribute);
	}
}
