package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;

import java.util.Collections;
import java.util.List;

/**
 * {@link IDataAccessAttributeSQLBuilder} implementation that builds the SQL expressions for
 * attributes under the scope of a {@link SQLView}.
 *
 */
public class DataAccessAttributeExpressionBuilder implements IDataAccessAttributeSQLBuilder {
	private final DataAccessSQLAttributeBuilderSupport mAttributeBuilderSupport;
	private final SQLView mSQLView;
	
	/**
	 * Construct a {@link DataAccessAttributeExpressionBuilder} for pRootView.
	 * @param pRootView The {@link SQLView} acting as the root view for SQL expressions built by this builder
	 * @param attributeBuilderSupport the attribute support
	 */
	public DataAccessAttributeExpressionBuilder(SQLView pRootView, DataAccessSQLAttributeBuilderSupport attributeBuilderSupport) {
	  mAttributeBuilderSupport = attributeBuilderSupport;
		mSQLView = pRootView;
	}

  @Override
  public String buildSQLExpression(final AttributeSpecExpr attributeSpec,ISemQLAttr semQLExprAttr) {
    // The cast assumes every attribute reaching this builder is a SemQLViewAttribute; any other
    // ISemQLAttr fails here with a ClassCastException.
    SemQLViewAttribute semQLAttr = (SemQLViewAttribute) semQLExprAttr;
    return mAttributeBuilderSupport.buildSQLExpression(mSQLView, semQLAttr.getViewAttribute(), getSplittedViewPrefix(semQLAttr));
  }
	
  private List<String> getSplittedViewPrefix(SemQLViewAttribute semQLAttr) {
    String viewPrefix = semQLAttr.getPathToViewPrefix();
    List<String> splittedViewPrefix = null;
    // An empty prefix maps to an empty path so the attribute resolves against the root view
    // itself, without calling the splitter on an empty name.
    if (viewPrefix.isEmpty()) {
      splittedViewPrefix = Collections.emptyList();
    } else {
      splittedViewPrefix = SemQLAttrUtil.splitQualifiedName(viewPrefix);
    }
    return splittedViewPrefix;
  }

  @Override
  public String buildDisplayNameExpression(final List<String> pViewPath) {
    return mAttributeBuilderSupport.buildDisplayNameExpression(mSQLView, pViewPath);
  }

  @Override
  public DataAccessAttributeExpressionBuilder createNestedBuilder(AttributeSpecExpr pNestingManyPath,
      ISemQLAttr pNestingManySemQLAttr) {
    // Nesting is only supported through a SemQLDataAccessNodePath; the nested builder shares the
    // same attribute support, so bindings and settings stay common to the parent and the nested
    // query.
    SemQLDataAccessNodePath nestingPath = (SemQLDataAccessNodePath) pNestingManySemQLAttr;
    final SQLView nestedView = this.mSQLView.createNestedSQLView(nestingPath);
    return new DataAccessAttributeExpressionBuilder(nestedView, this.mAttributeBuilderSupport);
  }

  public DataAccessSQLAttributeBuilderSupport getAttributeBuilderSupport() {
    return mAttributeBuilderSupport;
  }
  
	/**
	 * Generate the FROM clause for the SQL expressions build by this builder. The generated FROM clause
	 * contains all the table aliases to access all the views and required properties.
	 * @param indenting indentation marker
	 * @return A {@link String} containing the FROM clause
	 */
	public String getFromClause(final String indenting) {
		StringBuilder builder = new StringBuilder();
		// Starts from the root view with an empty path; the full FROM clause is assembled from the
		// table aliases the views collected while expressions were built, so call this after
		// building expressions.
		mSQLView.appendFromClause(builder, indenting, Collections.EMPTY_LIST, null, false);
		return builder.toString();
	}

	/**
	 * Return an additional WHERE clause for the main SQL query.
	 * @return A {@link String} containing the nesting correlation condition of the root view.
	 */
	public String getAdditionalWhereClause() {
		return mSQLView.getNestingCorrelationCondition();
	}

	/**
	 * Return the SQL view used as root for all SQL expressions build by this builder.
	 * @return A {@link SQLView} instance.
	 */
	public SQLView getRootView() {
		return mSQLView;
	}
	
	@Override
	public String toString(){
	  return new StringBuilder()
	      .append("DataAccessAttrBuilder(")
	      .append(mSQLView.getView().getViewName())
	      .append(")")
	      .toString();
	}
	

}
