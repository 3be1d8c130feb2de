package com.drarara.platform.language.semql.attributes;

import com.drarara.platform.language.semql.InvalidSemQLQualifiedNameException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers to split qualified names and find attributes by name in a provider.
 */
public final class SemQLAttrUtil {

	private SemQLAttrUtil() {
	}

	/**
	 * The names of a qualified name, e.g. {@code [Customer, Country, Name]} for
	 * {@code Customer.Country.Name}; blanks around the names are removed.
	 */
	public static List<String> splitQualifiedName(String pQualifiedName) {
		final List<String> names = new ArrayList<>();
		// A limit of -1 keeps trailing empty names: "A." gives [A, ""] and "" gives [""]. The
		// lookups below reject both.
		for (String name : pQualifiedName.split("\\.", -1)) {
			names.add(name.trim());
		}
		return names;
	}

	/**
	 * The child of the given attribute (a root attribute when it is null) with the given name, or
	 * null.
	 */
	public static ISemQLAttr findChild(ISemQLAttrProvider pProvider, ISemQLAttr pParent, String pName) {
		final List<ISemQLAttr> children = pProvider.getChildren(pParent);
		// A null child list counts as no children.
		if (children != null) {
			for (ISemQLAttr child : children) {
				// Matching is case-sensitive and the first match wins.
				if (child.getName().equals(pName)) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Follows the names from the root attributes and returns the attribute reached, or null when a
	 * name is not found. Throws when a name is empty.
	 */
	public static ISemQLAttr findNearestSemQLAttr(ISemQLAttrProvider pProvider, List<String> pNames,
			AttributeType pAttributeType) {
		// An empty name list skips the loop and returns null.
		ISemQLAttr attr = null;
		for (String name : pNames) {
			// An empty name throws, unlike an unknown name, which gives null.
			if (name.isEmpty()) {
				throw new InvalidSemQLQualifiedNameException(String.join(".", pNames),
						"Empty name in [" + String.join(".", pNames) + "]");
			}
			attr = findChild(pProvider, attr, name);
			if (attr == null) {
				return null;
			}
		}
		// A wrong type gives null, the same as an unknown name.
		return attr != null && attr.getAttributeType() == pAttributeType ? attr : null;
	}

	/**
	 * The attribute of the given qualified name and type; throws when there is none.
	 */
	public static ISemQLAttr validateQualifiedName(ISemQLAttrProvider pProvider, String pQualifiedName,
			AttributeType pAttributeType) {
		final List<String> names = splitQualifiedName(pQualifiedName);
		ISemQLAttr attr = null;
		for (String name : names) {
			// An empty name is reported as a missing attribute without asking the provider.
			attr = name.isEmpty() ? null : findChild(pProvider, attr, name);
			if (attr == null) {
				throw new InvalidSemQLQualifiedNameException(pQualifiedName,
						"No attribute [" + name + "] in [" + pQualifiedName + "]");
			}
		}
		// attr is never null here, because splitting always gives at least one name.
		if (attr.getAttributeType() != pAttributeType) {
			throw new InvalidSemQLQualifiedNameException(pQualifiedName,
					"[" + pQualifiedName + "] is a " + attr.getAttributeType() + ", not a " + pAttributeType);
		}
		return attr;
	}

	/**
	 * Every attribute of the provider, each followed by its descendants; to-many paths are listed
	 * but not entered.
	 */
	public static List<ISemQLAttr> flatten(ISemQLAttrProvider pProvider) {
		final List<ISemQLAttr> all = new ArrayList<>();
		flatten(pProvider, null, all);
		return all;
	}

	private static void flatten(ISemQLAttrProvider pProvider, ISemQLAttr pParent, List<ISemQLAttr> pAll) {
		final List<ISemQLAttr> children = pProvider.getChildren(pParent);
		for (ISemQLAttr child : children == null ? Collections.<ISemQLAttr>emptyList() : children) {
			pAll.add(child);
			// Depth-first: each attribute comes just before its descendants. To-many paths are not
			// descended into.
			if (child.getAttributeType() != AttributeType.TO_MANY_PATH) {
				flatten(pProvider, child, pAll);
			}
		}
	}

}
