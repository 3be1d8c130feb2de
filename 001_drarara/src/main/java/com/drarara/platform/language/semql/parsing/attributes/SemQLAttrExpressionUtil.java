package com.drarara.platform.language.semql.parsing.attributes;

import com.drarara.platform.language.semql.attributes.AttributeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers to find attributes by qualified name in a provider.
 */
public final class SemQLAttrExpressionUtil {

	private SemQLAttrExpressionUtil() {
	}

	/**
	 * The attribute of the given qualified name; throws when there is none.
	 */
	public static SemQLAttributeExpression resolveAttribute(SemQLAttributeExpressionProvider pProvider,
			String pQualifiedName) {
		SemQLAttributeExpression attr = null;
		for (String name : pQualifiedName.split("\\.", -1)) {
			attr = findChild(pProvider, attr, name.trim());
			if (attr == null) {
				throw new InvalidSemQLQualifiedNameException(pQualifiedName,
						"No attribute [" + name.trim() + "] in [" + pQualifiedName + "]");
			}
		}
		return attr;
	}

	/**
	 * The scalar attribute of the given qualified name; throws when there is none.
	 */
	public static SemQLAttributeExpression resolveScalarAttribute(SemQLAttributeExpressionProvider pProvider,
			String pQualifiedName) {
		final SemQLAttributeExpression attr = resolveAttribute(pProvider, pQualifiedName);
		if (attr.getAttributeType() != AttributeType.EXPRESSION) {
			throw new InvalidSemQLQualifiedNameException(pQualifiedName, "[" + pQualifiedName + "] is not a value");
		}
		return attr;
	}

	/**
	 * The attributes from the root to the deepest one of the qualified name that can be found, the
	 * last one being a path or an attribute the filter accepts.
	 */
	public static List<SemQLAttributeExpression> pathToNearestSemQLAttr(SemQLAttributeExpressionProvider pProvider,
			String pQualifiedName, AttributeExpressionFilter pFilter) {
		final List<SemQLAttributeExpression> path = new ArrayList<>();
		SemQLAttributeExpression attr = null;
		for (String name : pQualifiedName.split("\\.")) {
			attr = findChild(pProvider, attr, name.trim());
			if (attr == null || !pFilter.accept(attr)) {
				break;
			}
			path.add(attr);
		}
		return path;
	}

	/**
	 * The attributes that complete a partly typed qualified name: those under the path written
	 * before the last dot whose name starts with the text after it (ignoring case), of the given
	 * type or leading to it. For example "Cust.Na" proposes Cust.Name.
	 */
	public static List<SemQLAttributeExpression> findProposals(SemQLAttributeExpressionProvider pProvider,
			String pPartialName, AttributeType pAttributeType) {
		final List<SemQLAttributeExpression> proposals = new ArrayList<>();
		final int lastDot = pPartialName.lastIndexOf('.');
		SemQLAttributeExpression parent = null;
		if (lastDot >= 0) {
			for (String name : pPartialName.substring(0, lastDot).split("\\.")) {
				parent = findChild(pProvider, parent, name.trim());
				if (parent == null || parent.getAttributeType() == AttributeType.EXPRESSION) {
					return proposals;
				}
			}
		}
		final String prefix = pPartialName.substring(lastDot + 1).toLowerCase();
		for (SemQLAttributeExpression child : pProvider.getChildren(parent)) {
			if (child.getAttributeName().toLowerCase().startsWith(prefix) && pAttributeType.attributeExpressionFilter.accept(child)) {
				proposals.add(child);
			}
		}
		return proposals;
	}

	/**
	 * Every attribute of the provider, each followed by its descendants; to-many paths are listed
	 * but not entered.
	 */
	public static List<SemQLAttributeExpression> flatten(SemQLAttributeExpressionProvider pProvider) {
		final List<SemQLAttributeExpression> all = new ArrayList<>();
		flatten(pProvider, null, all);
		return all;
	}

	private static void flatten(SemQLAttributeExpressionProvider pProvider, SemQLAttributeExpression pParent,
			List<SemQLAttributeExpression> pAll) {
		for (SemQLAttributeExpression child : pProvider.getChildren(pParent)) {
			pAll.add(child);
			if (child.getAttributeType() != AttributeType.TO_MANY_PATH) {
				flatten(pProvider, child, pAll);
			}
		}
	}

	/**
	 * The attribute of the given class that the attribute is, or stands for through wrappers and
	 * merged attributes.
	 */
	public static <T> T unwrap(SemQLAttributeExpression pAttr, Class<T> pClass) {
		SemQLAttributeExpression attr = pAttr;
		while (!pClass.isInstance(attr)) {
			if (attr instanceof SemQLAttributeExpressionWrapper) {
				attr = ((SemQLAttributeExpressionWrapper) attr).getWrappedAttribute();
			} else if (attr instanceof MultiSemQLAttributeExpression) {
				attr = ((MultiSemQLAttributeExpression) attr).getFirstNonNullAttr();
			} else {
				throw new IllegalArgumentException(pAttr + " is not a " + pClass.getSimpleName());
			}
		}
		return pClass.cast(attr);
	}

	private static SemQLAttributeExpression findChild(SemQLAttributeExpressionProvider pProvider,
			SemQLAttributeExpression pParent, String pName) {
		for (SemQLAttributeExpression child : pProvider.getChildren(pParent)) {
			if (child.getAttributeName().equals(pName)) {
				return child;
			}
		}
		return null;
	}
}
