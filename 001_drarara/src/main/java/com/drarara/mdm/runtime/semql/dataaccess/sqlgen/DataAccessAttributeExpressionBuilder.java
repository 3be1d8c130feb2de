package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;

import java.util.Collections;
import java.util.List;

/**
 *
 *	{@link IDataAccessAttributeSQLBuilder} workflow can be summurized :  
 *		First, you ask the root {@link IDataAccessAttributeSQLBuilder} the sql expression of an attribute like "SUPPLIER.COUNTRY.NAME"
 *		Then, the builder generates the SQL expression and returns the SQL expression of the attributes referenced throw virtual paths (NAME)
 *		A nested builder is created using to nest COUNTRY  "SUPPLIER.NAME"
 *		You can asks for Where / From clauses, which will contains the SQL expression of the virtual paths previously returned
 */
public class DataAccessAttributeExpressionBuilder implements IDataAccessAttributeSQLBuilder {

    /**
     * Provides api used to generate SQL Expression of each SQL attribute alias,
     * display name, from clause based on a {@link IViewAttribute}
     */
    private final DataAccessSQLAttributeBuilderSupport mAttributeBuilderSupport;

    /**
     * Correspond to the DataAccess root view concerned by the current
     * {@link DataAccessAttributeExpressionBuilder}.
     */
    private final SqlView mSQLView;

    /**
     * Constructor
     *
     * @param pRootView
     * @param attributeBuilderSupport
     */
    public DataAccessAttributeExpressionBuilder(SqlView pRootView,
                                                DataAccessSQLAttributeBuilderSupport attributeBuilderSupport) {
        mAttributeBuilderSupport = attributeBuilderSupport;

        mSQLView = pRootView;
    }

    /**
     * * {@inheritDoc}
     */
    @Override
    public String buildSQLExpression(AttributeSpecExpr attributeSpec, ISemQLAttr semQLExprAttr) {
        // Callers must pass a SemQLViewAttribute; anything else fails the cast.
        SemQLViewAttribute semQLAttr = (SemQLViewAttribute) semQLExprAttr;

        return mAttributeBuilderSupport.buildSQLExpression(mSQLView,
                semQLAttr.getViewAttribute(), getSplittedViewPrefix(semQLAttr));

    }

    private List<String> getSplittedViewPrefix(SemQLViewAttribute semQLAttr) {
        String viewPrefix = semQLAttr.getPathToViewPrefix();
        List<String> splittedViewPrefix = null;
        // An empty prefix gives an empty list rather than splitting "" into one blank element.
        if (viewPrefix.isEmpty()) {
            splittedViewPrefix = Collections.<String>emptyList();
        } else {
            splittedViewPrefix = SemQLAttrUtil.splitQualifiedName(viewPrefix);
        }

        return splittedViewPrefix;
    }

    /**
     * * {@inheritDoc}
     */
    @Override
    public String buildDisplayNameExpression(List<String> pViewPath) {
        return mAttributeBuilderSupport.buildRecordDisplayNameExpression(mSQLView, pViewPath);
    }

    /**
     * * {@inheritDoc}
     */
    @Override
    public DataAccessAttributeExpressionBuilder createNestedBuilder(AttributeSpecExpr pNestingManyPath,
                                                                    ISemQLAttr pNestingManySemQLAttr) {
        // The nested builder keeps the same support object but works on a view nested along this
        // path.
        SemQLDataAccessNodePath nestingPath = (SemQLDataAccessNodePath) pNestingManySemQLAttr;

        SqlView nestedView = mSQLView.createNestedSQLView(nestingPath);
        return new DataAccessAttributeExpressionBuilder(nestedView, mAttributeBuilderSupport);
    }

    /**
     * @return the dataAccessSQLAttributeBuilderSupport
     */
    public DataAccessSQLAttributeBuilderSupport getAttributeBuilderSupport() {
        return mAttributeBuilderSupport;
    }

	@Override
	public String getFromClause(String indenting) {
		StringBuilder builder = new StringBuilder();
        mSQLView.appendFromClause(builder, indenting);
        return builder.toString();
	}

	@Override
	public String getAdditionalWhereClause() {
		// For a nested view this correlates it with the outer query; the value comes from the
		// SqlView as is.
		return mSQLView.getNestingCorrelationCondition();
	}

    public SqlView getRootView() {
        return mSQLView;
    }

    /**
     * * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append("DataAccessAttrBuilder(")
                .append(mSQLView.getView().getViewName()).append(")");

        return builder.toString();
    }

}
