package com.drarara.platform.language.semql.attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Puts the attributes of several providers under one root alias each (for example
 * {@code Record1.Name} and {@code Record2.Name}).
 */
public class MultiRootsAttributeProvider extends AbstractSemQLAttrProvider {

	private final Map<String, ISemQLAttrProvider> mProvidersByAlias;
	private final List<ISemQLAttr> mRoots = new ArrayList<>();

	public MultiRootsAttributeProvider(Map<String, ? extends ISemQLAttrProvider> pProvidersByAlias) {
		// A copy in the caller's iteration order, so later changes to the given map do not show
		// here.
		mProvidersByAlias = new LinkedHashMap<>(pProvidersByAlias);
		for (String alias : mProvidersByAlias.keySet()) {
			mRoots.add(new AliasSemQLAttribute(alias));
		}
	}

	@Override
	protected List<ISemQLAttr> doGetChildren(ISemQLAttr pAttr) {
		if (pAttr == null) {
			// The roots are the aliases, one per provider, in map order.
			return mRoots;
		}
		final ISemQLAttrProvider provider = providerOf(pAttr);
		// Alias roots are not wrappers, so their children are the provider's roots. Deeper
		// attributes are ReParentingAttribute instances holding the provider's own attribute.
		final ISemQLAttr wrapped = pAttr instanceof SemQLAttrWrapper ? ((SemQLAttrWrapper) pAttr).getWrappedAttribute() : null;
		final List<ISemQLAttr> children = new ArrayList<>();
		for (ISemQLAttr child : provider.getChildren(wrapped)) {
			children.add(new ReParentingAttribute(pAttr, child));
		}
		return children;
	}

	/**
	 * Nesting is done by the provider of the path's alias, on the attribute the path stands for.
	 */
	@Override
	protected ISemQLAttrProvider doCreateNestedAttrProvider(ISemQLAttr pNestingPath) {
		// The cast holds because aliases are to-one paths, which are rejected before this hook.
		// Only wrapped attributes get here.
		return providerOf(pNestingPath).createNestedAttrProvider(((SemQLAttrWrapper) pNestingPath).getWrappedAttribute());
	}

	private ISemQLAttrProvider providerOf(ISemQLAttr pAttr) {
		// The first element of the path is always the alias, whose name picks the provider.
		return mProvidersByAlias.get(pAttr.buildAttrPath().get(0).getName());
	}
}
