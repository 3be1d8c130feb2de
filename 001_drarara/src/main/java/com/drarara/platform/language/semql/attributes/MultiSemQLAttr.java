package com.drarara.platform.language.semql.attributes;

import com.drarara.platform.language.semql.parsing.attributes.MultiSemQLAttributeExpression;

import java.util.Collections;
import java.util.List;

/**
 * An attribute merged from several providers: it holds, for each provider, the attribute of that
 * name, or null when the provider has none.
 */
public class MultiSemQLAttr extends AbstractSemQLAttr implements MultiSemQLAttributeExpression {

	private final List<ISemQLAttr> mMergedAttrs;

	public MultiSemQLAttr(MultiSemQLAttr pParentAttr, String pName, AttributeType pAttributeType,
			List<ISemQLAttr> pMergedAttrs) {
		super(pParentAttr, pName, pAttributeType);
		// An unmodifiable view, not a copy. The slot count is set by the given list.
		mMergedAttrs = Collections.unmodifiableList(pMergedAttrs);
	}

	/**
	 * One slot per provider, in the providers' order; null where the provider lacks the attribute.
	 */
	@Override
	public List<ISemQLAttr> getMergedAttrs() {
		return mMergedAttrs;
	}

	@Override
	public ISemQLAttr getFirstNonNullAttr() {
		for (ISemQLAttr attr : mMergedAttrs) {
			if (attr != null) {
				return attr;
			}
		}
		return null;
	}
}
