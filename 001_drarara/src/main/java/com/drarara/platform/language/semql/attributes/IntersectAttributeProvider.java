/*
 * Uses the per-provider slots of each merged attribute, where null marks a provider lacking that
 * name, to keep only the names every provider has. Nested providers are intersections too.
 */
package com.drarara.platform.language.semql.attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps, among the merged attributes of several providers, those that every provider has.
 */
public class IntersectAttributeProvider extends MergedSemQLAttributeProvider {

	public IntersectAttributeProvider(ISemQLAttrProvider[] pProviders) {
		super(pProviders);
	}

	public IntersectAttributeProvider(List<? extends ISemQLAttrProvider> pProviders) {
		super(pProviders);
	}

	@Override
	protected List<ISemQLAttr> doGetChildren(ISemQLAttr pAttr) {
		final List<ISemQLAttr> common = new ArrayList<>();
		for (ISemQLAttr child : super.doGetChildren(pAttr)) {
			// With two providers where only the first has Name, the slots are [Name, null], so
			// Name is dropped.
			if (!((MultiSemQLAttr) child).getMergedAttrs().contains(null)) {
				common.add(child);
			}
		}
		return common;
	}

	@Override
	protected ISemQLAttrProvider doCreateNestedAttributeProvider(ISemQLAttrProvider[] pNestedProviders) {
		return new IntersectAttributeProvider(pNestedProviders);
	}
}
