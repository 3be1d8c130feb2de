package com.drarara.platform.language.semql.attributes;

import java.util.Collections;
import java.util.List;

/**
 * An attribute merged from several providers: it holds, for each provider, the attribute of that
 * name, or null when the provider has none.
 */
public class MultiSemQLAttr extends AbstractSemQLAttr {

	private final List<ISemQLAttr> mMergedAttrs;

	public MultiSemQLAttr(MultiSemQLAttr pParentAttr, String pName, AttributeType pAttributeType,
			List<ISemQLAttr> pMergedAttrs) {
		super(pParentAttr, pName, pAttributeType);
		mMergedAttrs = Collections.unmodifiableList(pMergedAttrs);
	}

	/**
	 * One slot per provider, in the providers' order; null where the provider lacks the attribute.
	 */
	public List<ISemQLAttr> getMergedAttrs() {
		return mMergedAttrs;
	}

	public ISemQLAttr getFirstNonNullAttr() {
		for (ISemQLAttr attr : mMergedAttrs) {
			if (attr != null) {
				return attr;
			}
		}
		return null;
	}
}
