package com.drarara.platform.language.semql.attributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges the attributes of several providers by name: each child is a {@link MultiSemQLAttr}
 * holding the attribute of that name in each provider.
 */
public class MergedSemQLAttributeProvider extends AbstractSemQLAttrProvider {

	private final ISemQLAttrProvider[] mProviders;

	public MergedSemQLAttributeProvider(ISemQLAttrProvider[] pProviders) {
		mProviders = pProviders;
	}

	public MergedSemQLAttributeProvider(List<? extends ISemQLAttrProvider> pProviders) {
		this(pProviders.toArray(new ISemQLAttrProvider[pProviders.size()]));
	}

	protected ISemQLAttrProvider[] getProviders() {
		return mProviders;
	}

	/**
	 * Children come in the order they are first met, going through the providers in order.
	 */
	@Override
	protected List<ISemQLAttr> doGetChildren(ISemQLAttr pAttr) {
		// pAttr must be null or a MultiSemQLAttr with one slot per provider of this instance.
		final MultiSemQLAttr parent = (MultiSemQLAttr) pAttr;
		final Map<String, ISemQLAttr[]> slotsByName = new LinkedHashMap<>();
		for (int i = 0; i < mProviders.length; i++) {
			final ISemQLAttr providerParent = parent == null ? null : parent.getMergedAttrs().get(i);
			// Below the roots, a provider lacking the parent is skipped, so its slot stays null in
			// every child.
			if (parent != null && providerParent == null) {
				continue;
			}
			final List<ISemQLAttr> children = mProviders[i].getChildren(providerParent);
			// A null child list counts as no children.
			if (children == null) {
				continue;
			}
			for (ISemQLAttr child : children) {
				ISemQLAttr[] slots = slotsByName.get(child.getName());
				if (slots == null) {
					slots = new ISemQLAttr[mProviders.length];
					slotsByName.put(child.getName(), slots);
				}
				// If one provider gives a name twice, its first attribute is kept.
				if (slots[i] == null) {
					slots[i] = child;
				}
			}
		}
		final List<ISemQLAttr> merged = new ArrayList<>();
		for (Map.Entry<String, ISemQLAttr[]> entry : slotsByName.entrySet()) {
			final List<ISemQLAttr> slots = Arrays.asList(entry.getValue());
			ISemQLAttr first = null;
			for (ISemQLAttr slot : slots) {
				if (slot != null) {
					first = slot;
					break;
				}
			}
			// first is never null, since an entry exists only once a slot was filled. The type
			// comes from the first provider having the name; other types are not compared.
			merged.add(new MultiSemQLAttr(parent, entry.getKey(), first.getAttributeType(), slots));
		}
		return merged;
	}

	/**
	 * Each provider nests along its own attribute of the path; providers lacking it get no nested
	 * provider.
	 */
	@Override
	protected ISemQLAttrProvider doCreateNestedAttrProvider(ISemQLAttr pNestingPath) {
		final MultiSemQLAttr path = (MultiSemQLAttr) pNestingPath;
		final List<ISemQLAttrProvider> nested = new ArrayList<>();
		// Providers lacking the path are left out, so nested slots index only the remaining
		// providers. With three providers and the second lacking the path, nested slot 1 is the
		// third provider's.
		for (int i = 0; i < mProviders.length; i++) {
			final ISemQLAttr providerPath = path.getMergedAttrs().get(i);
			if (providerPath != null) {
				nested.add(mProviders[i].createNestedAttrProvider(providerPath));
			}
		}
		return doCreateNestedAttributeProvider(nested.toArray(new ISemQLAttrProvider[nested.size()]));
	}

	/**
	 * Subclasses override this so nested providers keep their kind.
	 */
	protected ISemQLAttrProvider doCreateNestedAttributeProvider(ISemQLAttrProvider[] pNestedProviders) {
		return new MergedSemQLAttributeProvider(pNestedProviders);
	}
}
