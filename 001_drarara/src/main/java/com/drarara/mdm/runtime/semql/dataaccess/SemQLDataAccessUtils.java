package com.drarara.mdm.runtime.semql.dataaccess;

import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.rewrite.PrefixingRootAttributesRewriteCallback;
import com.drarara.platform.language.semql.rewrite.SemQLRewriteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Static helpers that check read rights on parsed SemQL and turn row scopes into SemQL filter
 * conditions.
 */
public final class SemQLDataAccessUtils {

	private SemQLDataAccessUtils() {
	}

	/**
	 * Throws on the first view attribute the provider denies; attributes of other kinds pass
	 * unchecked, and an empty attribute set passes.
	 */
	public static void assertReadAuthorized(ParsingResult<?> parseResult, IDataAccessModelSecurityProvider pSecuProvider) {

		Set<ISemQLAttr> semQLAttrs = parseResult.getSemQLAttributes();

		for (ISemQLAttr iSemQLAttr : semQLAttrs) {
			if (iSemQLAttr instanceof SemQLViewAttribute) {
				SemQLViewAttribute semQLViewAttribute = (SemQLViewAttribute) iSemQLAttr;
				// A view attribute without a backing model attribute is skipped, not denied.
				if (semQLViewAttribute.getViewAttribute() != null
						&& !pSecuProvider.isReadAuthorized(semQLViewAttribute.getViewAttribute())) {
					throw DataAccessPermissionDeniedException.readAttributeDenied(semQLViewAttribute.getViewAttribute());
				}
			} else if (iSemQLAttr instanceof SemQLDataAccessNodePath) {
				// navigation paths are not checked here
			}
		}
	}

	/**
	 * Similar to {@link #assertReadAuthorized} but returns a boolean instead of
	 * throwing an exception
	 * 
	 * @param parseResult
	 * @param pSecuProvider
	 * @return
	 */
	public static boolean isReadAuthroized(ParsingResult<?> parseResult, IDataAccessModelSecurityProvider pSecuProvider) {
		// Only the permission-denied exception becomes false; any other exception still
		// propagates.
		try {
			SemQLDataAccessUtils.assertReadAuthorized(parseResult, pSecuProvider);
			return true;
		} catch (DataAccessPermissionDeniedException e) {
			return false;
		}
	}

	/**
	 * Get the row scopes from the view attributes referenced in the
	 * parsingResult.
	 *
	 * @param parseResult
	 * @param pSecuProvider
	 * @param pOnlyPartialScopes whether to include only partial scopes or all of
	 *                           them.
	 * @param dataAccessModel
	 * @return
	 */
	public static Set<RowScope> getReadRowScopes(ParsingResult<?> parseResult, IDataAccessModelSecurityProvider pSecuProvider,
			boolean pOnlyPartialScopes, IDataAccessModel dataAccessModel) {
		Set<ISemQLAttr> semQLAttrs = parseResult.getSemQLAttributes();
		Set<RowScope> scopes = new HashSet<RowScope>();
		for (ISemQLAttr iSemQLAttr : semQLAttrs) {
			if (iSemQLAttr instanceof SemQLViewAttribute) {
				SemQLViewAttribute semQLViewAttr = (SemQLViewAttribute) iSemQLAttr;
				// Scopes are collected in a set, so the same scope reached through several
				// attributes is kept once.
				scopes.addAll(getReadRowScopes(dataAccessModel, semQLViewAttr, pSecuProvider, pOnlyPartialScopes));
			}
		}
		return scopes;
	}

	/**
	 * Get the row scopes needed to select the attribute of pSemQLViewAttr. We
	 * need to add one row scope for the target node and also for the traversal
	 * node, if attribute is nested.
	 *
	 * @param dataAccessModel  We need the data access model to translate the scope
	 *                         from the coming from node to the source view node.
	 * @param semQLViewAttr
	 * @param pSecuProvider
	 * @param pOnlyPartialScopes whether to include only partial scopes or all of
	 *                          them.
	 * @return
	 */
	public static Set<RowScope> getReadRowScopes(IDataAccessModel dataAccessModel, SemQLViewAttribute semQLViewAttr,
			IDataAccessModelSecurityProvider pSecuProvider, boolean pOnlyPartialScopes) {

		Set<RowScope> scopes = new HashSet<RowScope>();

		// An empty prefix means the attribute sits on the root view, so no traversed nodes add
		// scopes.
		String targetPrefix = semQLViewAttr.getPathToViewPrefix();
		if (!targetPrefix.isEmpty()) {
			List<ISemQLAttr> topDownPath = semQLViewAttr.buildAttrPath();
			for (ISemQLAttr iSemQLAttr : topDownPath) {
				if (iSemQLAttr instanceof SemQLDataAccessNodePath) {
					SemQLDataAccessNodePath nodePath = (SemQLDataAccessNodePath) iSemQLAttr;
					// The node matching the full prefix is the attribute's own view; its scope
					// comes from the attribute authorization below.
					if (nodePath.getQualifiedName().equals(targetPrefix)) {
						continue; // we found the target
					}

					String translationPrefix = nodePath.getQualifiedName();
					// Each intermediate node adds the read scope of the view it leads to,
					// rewritten so it applies from the root view.
					RowScope viewReadScope = pSecuProvider.getReadAuthorizationScope(nodePath.getToView());

					if (pOnlyPartialScopes) {
						if (viewReadScope.getLevel() != RowScope.Type.PARTIAL) {
							continue;
						}
					}
					
					scopes.add(translateScope(dataAccessModel, translationPrefix, nodePath.getToView(), viewReadScope));
				}
			}
		}

		// Attribute-level authorization is used for the target view, not the view-level read
		// scope.
		RowScope readAuthScope = pSecuProvider.getAttributeAuthorization(semQLViewAttr.getViewAttribute())
				.getReadAuthorizedScope();
		
		// With pOnlyPartialScopes, full and no-rows scopes are dropped here, so a no-rows scope no
		// longer forces buildCondition to "1<>1".
		if (!pOnlyPartialScopes) {
			scopes.add(translateScope(dataAccessModel, semQLViewAttr.getPathToViewPrefix(), semQLViewAttr.getView(), readAuthScope));
		} else if (readAuthScope.getLevel() == RowScope.Type.PARTIAL) {
			scopes.add(translateScope(dataAccessModel, semQLViewAttr.getPathToViewPrefix(), semQLViewAttr.getView(), readAuthScope));
		}

		return scopes;
	}

	/**
	 * Translate rowScope found in targetView to record in other View along a path
	 * whose prefix is pathToViewPrefix.
	 *
	 * @param dataAccessModel     Access to DataAccessModel
	 * @param pathToViewPrefix    name of the path to go from initial view to
	 *                            translated row scope target view
	 * @param initialView         Initial view on which the row scope applies
	 * @param pOriginalScope
	 * @return Translated row scope
	 */
	private static RowScope translateScope(IDataAccessModel dataAccessModel, String pathToViewPrefix, IView initialView,
			RowScope pOriginalScope) {
		// Non-partial scopes have no filters to rewrite, and an empty path needs no prefixing, so
		// the scope is returned as is.
		if (pOriginalScope.getLevel() != RowScope.Type.PARTIAL || pathToViewPrefix.isEmpty()) {
			return pOriginalScope;
		}

		// Example: prefix "SUPPLIER.COUNTRY" turns a filter "NAME = 'X'" into one on
		// "SUPPLIER.COUNTRY.NAME".
		String prefix = pathToViewPrefix + ".";

		// Internal attributes are exposed too, since scope filters may reference attributes hidden
		// from normal queries.
		SemQLParser parser = new SemQLParser(new SemQLDataAccessAttrProvider(dataAccessModel, initialView,
				SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicAndInternalAttributes()), null, null);

		Set<String> translatedConditions = new HashSet<String>();

		PrefixingRootAttributesRewriteCallback callback = new PrefixingRootAttributesRewriteCallback(prefix);

		for (String origCond : pOriginalScope.getFilters()) {
			String translatedCondition = SemQLRewriteUtil.rewriteSemQL(parser.parseCondition(origCond), callback);
			translatedConditions.add(translatedCondition);
		}

		return RowScope.partialScope(translatedConditions);
	}

	/**
	 * From a set of rowScopes, get the condition to apply on the root view where
	 * the last traversal reference comes from.
	 *
	 * @param pRowScopes
	 * @return
	 */
	public static String buildCondition(Set<RowScope> pRowScopes) {
		// Ensure the list is always sorted to ensure stable order of filter
		// conditions
		List<String> filters = new ArrayList<String>();
		// A single no-rows scope makes the whole condition false, whatever the other scopes hold.
		for (RowScope rowScope : pRowScopes) {
			if (rowScope.getLevel() == RowScope.Type.PARTIAL) {
				filters.add(rowScope.getFilter());
			} else if (rowScope.getLevel() == RowScope.Type.NO_ROWS) {
				// fast exit
				return "1<>1";
			}
		}

		// No partial scope means no restriction, so an always-true condition is returned.
		if (filters.isEmpty()) {
			return "1=1";
		} else if (filters.size() == 1) {
			return filters.get(0);
		} else {
			// Sorting keeps the combined string stable across set iteration orders, e.g. for
			// caching or comparing generated queries.
			Collections.sort(filters);
		}

		StringBuilder conditionBuilder = new StringBuilder();
		for (String filter : filters) {
			if (conditionBuilder.length() != 0) {
				conditionBuilder.append(" and ");
			}
			// Each filter is parenthesized so an "or" inside one filter cannot bind across the
			// "and".
			conditionBuilder.append("(").append(filter).append(")");
		}
		return conditionBuilder.toString();
	}

	/**
	 * Get the full expression for a pAttribute accessed from the current
	 * attribute path prefix (coming from virtual path traversal).
	 *
	 *
	 * @param pathsToCurrentView
	 * @param pAttribute   the attribute in the semQL attr coming from our main view
	 * @return
	 */
	public static String buildAttributeExpression(List<INavigationNode> pathsToCurrentView, IViewAttribute<? extends IAttribute> pAttribute) {
		// An empty path gives the bare attribute name; otherwise node names are joined, e.g.
		// "SUPPLIER.COUNTRY.NAME".
		if (pathsToCurrentView.size() == 0) {
			return pAttribute.getName();
		}

		String pathToView = StringUtils.join(pathsToCurrentView, ".", new Function<INavigationNode, String>() {
			@Override
			public String apply(INavigationNode pElement) {
				return pElement.getName();
			}
		});

		return pathToView + "." + pAttribute.getName();
	}

	/**
	 * Gives the expression to use in the search vector.
	 *
	 * @param pDataAccessAttr
	 * @return
	 */
	public static String toCharAttributeExpression(SemQLViewAttribute pDataAccessAttr) {
		String expression = pDataAccessAttr.getQualifiedName();
		String toCharFunction = DataAccessSelectExpression
				.toCharFunction(pDataAccessAttr.getViewAttribute().getDataTypeInfo().getLogicalType());
		// A null function means the logical type is used as is, without conversion.
		if (toCharFunction != null) {
			expression = toCharFunction + "(" + expression + ")";
		}
		return expression;
	}

	public static String toCharAttributeExpression(IViewAttribute<? extends IAttribute> pViewAttribute) {
		String expression = pViewAttribute.getName();
		String toCharFunction = DataAccessSelectExpression.toCharFunction(pViewAttribute.getDataTypeInfo().getLogicalType());
		if (toCharFunction != null) {
			expression = toCharFunction + "(" + expression + ")";
		}
		return expression;
	}

	/**
	 * Finds the view which is at the root of the path identified by pAttr.
	 *
	 * @param pDataAccessAttr
	 * @return
	 */
	public static IView getRootView(ISemQLDataAccessAttr pDataAccessAttr) {
		// The first element of the top-down path is cast to a data access attribute; a path
		// starting with another kind of attribute fails here.
		return ((ISemQLDataAccessAttr) pDataAccessAttr.buildAttrPath().get(0)).getView();
	}
}
