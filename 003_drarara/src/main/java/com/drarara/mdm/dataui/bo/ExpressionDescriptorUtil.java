/*
 * Gathers expression descriptors from attribute trees and node views and turns them into the
 * select-expression strings a query may use. getQueryableSelectExpressions is the shared last
 * step: it keeps only descriptors whose maybeReadAuthorized check passes for the given security
 * provider and maps each to its select string. The two node methods only assemble the input list,
 * for data browsing or for duplicate management.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpressionDescriptorUtil {

	/**
	 * Walks the attribute and its children depth first; because ExpressionDescriptor equality uses
	 * only class and select expression, an expression reached twice is kept once.
	 */
	public static Set<ExpressionDescriptor> getExpressionDescriptors(AttributeDescriptor attributeDescriptor) {
		Set<ExpressionDescriptor> expressions = new HashSet<ExpressionDescriptor>();
		expressions.add(attributeDescriptor.getExpressionDescriptor());
		for (AttributeDescriptor child : attributeDescriptor.getChildAttributes()) {
			expressions.addAll(getExpressionDescriptors(child));
		}
		return Collections.unmodifiableSet(expressions);
	}

	public static List<String> getQueryableSelectExpressions(List<ExpressionDescriptor> expressions,
			final IDataAccessModelSecurityProvider securityProvider) {
		return ListUtil.transform(ListUtil.filter(expressions, new Predicate<ExpressionDescriptor>() {

			@Override
			public boolean apply(ExpressionDescriptor object) {
				return object.maybeReadAuthorized(securityProvider);
			}
		}), new Function<ExpressionDescriptor, String>() {

			@Override
			public String apply(ExpressionDescriptor object) {
				return object.getSelectExpressionAsString();
			}
		});
	}

	public static List<String> getDataBrowsingQueryableSelectExpressions(NodeDescriptor node,
			IDataAccessModelSecurityProvider securityProvider) {
		List<ExpressionDescriptor> expressions = new ArrayList<ExpressionDescriptor>();
		// Form and table view descriptors are dereferenced without a check here, so a
		// data-browsing node must supply both; an expression present in both views appears twice
		// in this list.
		expressions.addAll(node.getDataBrowsingFormViewDescriptor().getExpressionDescriptors());
		expressions.addAll(node.getDataBrowsingTableViewDescriptor().getExpressionDescriptors());
		if (node.isDisplayNameExpressionOverridden()) {
			expressions.add(node.getDisplayNameExpressionDescriptor());
		}
		return getQueryableSelectExpressions(expressions, securityProvider);
	}

	public static List<String> getDupsMgmtQueryableSelectExpressions(NodeDescriptor node,
			IDataAccessModelSecurityProvider securityProvider) {
		List<ExpressionDescriptor> expressions = new ArrayList<ExpressionDescriptor>();

		// Duplicate-management views are optional: a missing one adds nothing, and with both
		// missing the result comes from an empty list.
		if (node.getDupsMgmtFormViewDescriptor() != null) {
			expressions.addAll(node.getDupsMgmtFormViewDescriptor().getExpressionDescriptors());
		}

		if (node.getDupsMgmtTableViewDescriptor() != null) {
			expressions.addAll(node.getDupsMgmtTableViewDescriptor().getExpressionDescriptors());
		}
		return getQueryableSelectExpressions(expressions, securityProvider);
	}
}
