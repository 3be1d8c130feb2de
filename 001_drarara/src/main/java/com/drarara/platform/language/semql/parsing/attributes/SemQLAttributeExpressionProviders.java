package com.drarara.platform.language.semql.parsing.attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute providers built on others.
 */
public final class SemQLAttributeExpressionProviders {

	private SemQLAttributeExpressionProviders() {
	}

	/**
	 * The attributes of the given provider that are not deprecated, at every level and in nested
	 * providers.
	 */
	public static SemQLAttributeExpressionProvider nonDeprecatedAttributeProvider(
			final SemQLAttributeExpressionProvider pProvider) {
		return new SemQLAttributeExpressionProvider() {
			@Override
			public List<SemQLAttributeExpression> getChildren(SemQLAttributeExpression pAttr) {
				final List<SemQLAttributeExpression> children = new ArrayList<>();
				for (SemQLAttributeExpression child : pProvider.getChildren(pAttr)) {
					if (!child.isDeprecated()) {
						children.add(child);
					}
				}
				return children;
			}

			@Override
			public SemQLAttributeExpressionProvider createNestedAttrProvider(SemQLAttributeExpression pNestingPath) {
				return nonDeprecatedAttributeProvider(pProvider.createNestedAttrProvider(pNestingPath));
			}
		};
	}
}
