/*
 * Each child list is fetched from the base provider and reduced to the children the predicate
 * accepts. A nested provider is made by nesting the base first and filtering the result with the
 * same predicate. Walking down from the roots never passes through a rejected attribute, so its
 * descendants are not reached that way.
 */
package com.drarara.platform.language.semql.attributes;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Shows only the attributes of a base provider that a predicate accepts, at every level and in
 * nested providers.
 */
public class FilteringAttributeProvider extends AbstractSemQLAttrProvider {

	private final ISemQLAttrProvider mBaseProvider;
	private final Predicate<? super ISemQLAttr> mFilter;

	private FilteringAttributeProvider(ISemQLAttrProvider pBaseProvider, Predicate<? super ISemQLAttr> pFilter) {
		mBaseProvider = pBaseProvider;
		mFilter = pFilter;
	}

	public FilteringAttributeProvider(ISemQLAttrProvider pBaseProvider,
			com.google.common.base.Predicate<? super ISemQLAttr> pFilter) {
		// The cast works because Guava's Predicate is also a java.util.function.Predicate.
		this(pBaseProvider, (Predicate<? super ISemQLAttr>) pFilter);
	}

	public FilteringAttributeProvider(ISemQLAttrProvider pBaseProvider,
			final com.drarara.commons.util.predicate.Predicate<? super ISemQLAttr> pFilter) {
		// The commons predicate is adapted through its apply method.
		this(pBaseProvider, (Predicate<ISemQLAttr>) pFilter::apply);
	}

	@Override
	protected List<ISemQLAttr> doGetChildren(ISemQLAttr pAttr) {
		final List<ISemQLAttr> accepted = new ArrayList<>();
		for (ISemQLAttr child : mBaseProvider.getChildren(pAttr)) {
			if (mFilter.test(child)) {
				accepted.add(child);
			}
		}
		return accepted;
	}

	@Override
	protected ISemQLAttrProvider doCreateNestedAttrProvider(ISemQLAttr pNestingPath) {
		// The filter carries into any/all blocks.
		return new FilteringAttributeProvider(mBaseProvider.createNestedAttrProvider(pNestingPath), mFilter);
	}
}
