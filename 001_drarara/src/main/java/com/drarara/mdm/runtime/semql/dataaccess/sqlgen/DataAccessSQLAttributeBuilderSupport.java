/*
 * Generates SQL text for view attributes and for the display name of a record reached by a path of
 * many-to-one node names from a starting SqlView. A record display name joins the view's
 * display-name attributes, each converted to character, with the view separator; it can fall back
 * to the id columns, and a referenced record yields null when its reference is null. Foreign
 * display-name attributes call back into buildRecordDisplayNameExpression with a longer path, so
 * the two methods recurse under a depth counter. Every behaviour switch is read from SqlGenConfig
 * at each call.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the SQL expressions of view attributes for the Data Access SemQL queries.
 */
public class DataAccessSQLAttributeBuilderSupport {

	public String buildRecordDisplayNameExpression( //
			final SqlView startingView,//
			final List<String> pViewPath//
	) {
		return buildRecordDisplayNameExpression(startingView, pViewPath, 0);
	}

	private String buildRecordDisplayNameExpression(final SqlView startingView, //
			final List<String> pViewPath, //
			final int pDnDepth) {

		// Each nested display-name level adds one to the depth in displayNameBaseExpression. With
		// a limit of 2, levels 0, 1 and 2 are expanded and a reference at depth 3 becomes the SQL
		// literal null, which bounds recursion through references between views.
		if (pDnDepth > getDisplayNameMaxDepth()) {
			return "null";
		}

		final SqlView sqlView = startingView.findOrCreateSQLView(pViewPath);
		final IView view = sqlView.getView();
		final List<IViewAttribute<?>> dnAttributes = view
				.getDNAttributes();
		final String dnSeparator = view.getDNSeparator();

		StringBuilder idExpression = new StringBuilder();
		// The id columns are joined with the same separator, e.g. ids A and B with separator '-'
		// give A || '-' || B, each wrapped in its char conversion function when its type has one.
		List<IViewAttribute<?>> idViewAttributes = idAttributes(startingView, pViewPath);
		StringUtils.appendJoin(idExpression, idViewAttributes, new StringBuilder(" || ").append(separatorExpression(dnSeparator)).append(" || ").toString(),
				new Appender<IViewAttribute<?>>() {

					@Override
					public void append(final Appendable pAppendable,
							final IViewAttribute<?> pObject) throws IOException {
						appendToStringAttrSQLExpr(pAppendable,
								startingView, pViewPath, pDnDepth, pObject);
					}

				});

		String dnExpression = displayNameBaseExpression(startingView, pViewPath, dnAttributes,
				dnSeparator, pDnDepth);

		// When enabled, a null display name falls back to the id text through coalesce(dn, ids).
		if (SqlGenConfig.isUseIDForNullRecordDisplayName()) {
			StringBuilder wrapForNullDnReplacement = new StringBuilder();
			wrapForNullDnReplacement.append("coalesce(").append(dnExpression).append(", ").append(idExpression).append(")");
			dnExpression = wrapForNullDnReplacement.toString();
		}
		// Applied last so the null-reference test also covers the id fallback.
		return wrapForNullReferences(startingView, pViewPath, dnExpression);

	}

	private String separatorExpression(final String pDnSeparator) {
		return isoStringLiteralEscape(pDnSeparator);
	}

	/**
	 * Builds a SQL string literal by doubling single quotes, e.g. it's becomes 'it''s'; null
	 * yields the bare keyword null.
	 */
	private String isoStringLiteralEscape(final String string) {
		if (string == null) {
			return "null";
		}
		return new StringBuilder("'").append(string.replace("'", "''"))
				.append("'").toString();
	}

	private int getDisplayNameMaxDepth() {
		return SqlGenConfig.getDisplayNameDepthLimit();
	}

	private List<IViewAttribute<?>> idAttributes(SqlView startingView, List<String> pViewPath) {
		SqlView targetView = startingView.findOrCreateSQLView(pViewPath);
		// The raw double cast only widens the list's element type; no element is converted.
		return (List<IViewAttribute<?>>) (List) targetView.getView().getIdViewAttributes();
	}

	private String wrapForNullReferences(final SqlView startingView, final List<String> pViewPath, String dnExpression) {
		// Only referenced records (non-empty path) are wrapped, giving case when (id1 is not null
		// and id2 is not null) then dn else null end, so a missing reference yields null instead
		// of separator or placeholder text.
		if (!pViewPath.isEmpty() && SqlGenConfig.isDisplayNamesNullOnNullReferenced()) {
			final StringBuilder dnBuilder = new StringBuilder();
			List<IViewAttribute<?>> idViewAttributes = idAttributes(startingView, pViewPath);

			dnBuilder.append("case when (");
			StringUtils.appendJoin(dnBuilder, idViewAttributes, " and ", new Appender<IViewAttribute<?>>() {
				
				@Override
				public void append(final Appendable pAppendable, IViewAttribute<?> pElement) throws IOException {
					pAppendable.append(buildExprAttributeSQLExpression(startingView, pElement, pViewPath)).append(" is not null");
				}
			});
			dnBuilder.append(") then ").append(dnExpression).append(" else null end");
			

			return dnBuilder.toString();
		}

		return dnExpression;
	}

	private String displayNameBaseExpression(final SqlView startingView,
			final List<String> pViewPath,
			final List<? extends IViewAttribute<?>> dnAttributes,
			final String dnSeparator, final int pDnDepth) {

		// No display-name attributes yields the SQL literal null.
		if (dnAttributes.isEmpty()) {
			return "null";
		}

		String sep = separatorExpression(dnSeparator);
		final String nullVal = isoStringLiteralEscape(getNullValuePlaceholder());
		final String separatorExpression = new StringBuilder(" || ")
				.append(sep)
				.append(" || ").toString();

		final StringBuilder expressionBuilder = new StringBuilder();

		// Opens three replace calls that are closed after the join: the innermost takes separator
		// || placeholder as search string, the next placeholder || separator, the outer the
		// placeholder alone. With separator '-', placeholder '#' and a null second attribute, 'x'
		// || '-' || '#' ends as 'x' when two-argument replace deletes its search string.
		if (isRemoveNullValues()) {
			expressionBuilder.append("replace(");
			expressionBuilder.append("replace(");
			expressionBuilder.append("replace(");

		}
		StringUtils.appendJoin(expressionBuilder, dnAttributes, separatorExpression,
				new Appender<IViewAttribute<?>>() {

					@Override
					public void append(final Appendable pAppendable,
							final IViewAttribute<?> pElement) throws IOException {

						// Coalescing to the placeholder leaves a token for the replace calls to
						// strip.
						if (isRemoveNullValues()) {
							pAppendable.append(("coalesce("));
						}
						// Display names built inside this attribute count one level deeper.
						appendToStringAttrSQLExpr(pAppendable,
								startingView, pViewPath, pDnDepth + 1,
								pElement);
						if (isRemoveNullValues()) {
							pAppendable.append(", ").append(nullVal)
									.append(")");
						}
					}

				});

		if (isRemoveNullValues()) {
			expressionBuilder.append(", ").append(sep).append(" || ")
					.append(nullVal).append(")");
			expressionBuilder.append(", ").append(nullVal).append(" || ")
					.append(sep).append(")");
			expressionBuilder.append(", ").append(nullVal).append(")");

		}

		return expressionBuilder.toString();
	}

	/**
	 * Wraps the attribute expression in the char function DataAccessSelectExpression picks for its
	 * logical type, or leaves it bare when none is returned.
	 */
	protected void appendToStringAttrSQLExpr(final Appendable bldr,
			final SqlView startingView, final List<String> pViewPath,
			final int pDnDepth, final IViewAttribute<?> pElement)
			throws IOException {


		String toStringFunc = null;

		LogicalDataType logicalType = pElement.getDataTypeInfo()
				.getLogicalType();

		toStringFunc = DataAccessSelectExpression.toCharFunction(logicalType);

		if (toStringFunc != null) {
			bldr.append(toStringFunc).append("(");
		}
		bldr.append(buildAttributeSQLExpression(startingView, pElement, pViewPath,
				pDnDepth));

		if (toStringFunc != null) {
			bldr.append(")");
		}
	}


	public String buildSQLExpression( //
			final SqlView startingView, //
			final IViewAttribute<?> pViewAttribute, //
			final List<String> pPathToViewPrefix) {
		return buildAttributeSQLExpression(startingView, pViewAttribute,
				pPathToViewPrefix, 0);
	}

	
	private String buildAttributeSQLExpression(final SqlView startingView,
			final IViewAttribute<?> pViewAttribute,
			final List<String> pViewPath, final int pDnRecurseDepth) {

		// The order of the instanceof tests decides the branch for an attribute implementing
		// several of these interfaces.
		if (pViewAttribute instanceof IViewExprAttribute) {
			return buildExprAttributeSQLExpression(startingView, pViewAttribute,
					pViewPath);
		} else if (pViewAttribute instanceof IComplexViewAttribute) {
			IComplexViewAttribute cplxViewAttribute = (IComplexViewAttribute) pViewAttribute;
			// Compute the display name expression
			final List<IComplexAtomicViewAttribute> dnAttributes = cplxViewAttribute
					.getDNAttributes();
			// A complex attribute uses its own display-name attributes on the same path, then gets
			// the same null-reference wrapping.
			String dnBaseExpression = displayNameBaseExpression(startingView,
					pViewPath, dnAttributes, cplxViewAttribute.getDNSeparator(),
					pDnRecurseDepth);
			return wrapForNullReferences(startingView, pViewPath,
					dnBaseExpression);

		} else if (pViewAttribute instanceof IForeignDNViewAttribute) {
			final IForeignDNViewAttribute fdnAttr = (IForeignDNViewAttribute) pViewAttribute;
			// Copies the path so appending the many-to-one node name leaves the caller's list
			// unchanged.
			final ArrayList<String> path = new ArrayList<String>(pViewPath);
			path.add(fdnAttr.getManyToOneNode().getName());
			return buildRecordDisplayNameExpression(startingView, path, pDnRecurseDepth);
		} else {
			// Unsupported kinds yield a SQL string literal naming the class instead of throwing.
			return new StringBuilder("'Not Supported SQL conversion for ")
					.append(pViewAttribute.getClass()).append("'").toString();
		}
	}

	private String buildExprAttributeSQLExpression(final SqlView startingView,
			final IViewAttribute<?> pViewAttribute,
			final List<String> pViewPath) {

		final SqlView sqlView = startingView.findOrCreateSQLView(pViewPath);
		String sqlExpression = ((IViewExprAttribute) pViewAttribute)
				.getExpression();
		// decode keeps '1' as '1' and maps any other value, null included, to '0'.
		if (pViewAttribute.getDataTypeInfo().getLogicalType() == LogicalDataType.BOOLEAN) {
			sqlExpression = booleanLogicalExpression(sqlExpression);
		}
		return sqlView.getPublicAliasForSql(sqlExpression);

	}

	private String booleanLogicalExpression(final String pSqlExpression) {
		return new StringBuilder("decode(").append(pSqlExpression)
				.append(", '1', '1', '0')").toString();
	}

	private boolean isRemoveNullValues() {
		return SqlGenConfig.isDisplayNamesRemoveNulls();
	}

	private String getNullValuePlaceholder() {
		return SqlGenConfig.getDisplayNamesNullPlaceHolder();
	}

	
}
