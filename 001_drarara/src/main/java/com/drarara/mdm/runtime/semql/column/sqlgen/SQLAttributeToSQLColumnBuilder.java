package com.drarara.mdm.runtime.semql.column.sqlgen;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.semql.column.SemQLAttrColumn;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.runtime.semql.sqlgen.ISemQLAttributeSQLBuilder;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.attributes.MultiSemQLAttr;
import com.drarara.platform.language.semql.attributes.SemQLAttrUtil;
import com.drarara.platform.language.semql.attributes.SemQLAttrWrapper;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;

import java.util.List;
import java.util.Map;

/**
 * {@link ISemQLAttributeSQLBuilder} implementation to produce SQL column names from attribute
 * paths.
 *
 */
class SQLAttributeToSQLColumnBuilder implements ISemQLAttributeSQLBuilder {
    private String mAlias;
    private boolean mUseMap;
    private Map<String, String> mAliasMap;

    
    /**
     * The provider argument is not stored; only the single alias is kept, and it may be null or
     * blank.
     */
    SQLAttributeToSQLColumnBuilder(ISemQLAttrProvider pProvider, String pAlias) {
        mAlias = pAlias;
        mUseMap = false;
    }
    
    /**
     * Every key must be a single name, such as "Customer", because getAlias looks up only the
     * first segment of a path. A key such as "Customer.Address" throws.
     */
    SQLAttributeToSQLColumnBuilder(ISemQLAttrProvider pProvider, Map<String, String> pAliasMap) {
        
        for (String alias : pAliasMap.keySet()) {
            if (SemQLAttrUtil.splitQualifiedName(alias).size() > 1) {
                throw new RuntimeException("AliasMap keys should not be qualified");
            }
        }
        mAliasMap = pAliasMap;
        mUseMap = true;
    }
    
    /**
     * In single-alias mode this returns the same alias for every path. In map mode it returns the
     * alias mapped to the first segment, for example "a" for "Customer.Name" when the map holds
     * Customer to a, or null when that segment is unmapped.
     */
    String getAlias(List<String> pSplittedQualifiedName) {
        if (!mUseMap) {
            return mAlias;
        }
        if (mAliasMap != null) {
            return mAliasMap.get(pSplittedQualifiedName.get(0));
        }
        
        return null;
    }
    
    @Override
    public String buildSQLExpression(final AttributeSpecExpr attributeSpec, final ISemQLAttr semQLAttr) {        
        // Every attribute reaching this builder must be a SemQLAttrColumn, or an attribute of a
        // data access view that has a data entry column, or the cast throws ClassCastException.
        final String columnName = columnName(semQLAttr);
        final String alias = getAlias(SemQLAttrUtil.splitQualifiedName(semQLAttr.getQualifiedName()));
        // A null or blank alias gives the bare column name; otherwise the result is
        // "alias.column", e.g. "t.CUST_NAME".
        if (!StringUtils.hasText(alias)) {
            return columnName;
        }
        return alias + "." + columnName;
    }

    /**
     * The column of the attribute: that of a SemQLAttrColumn, or the data entry column (in the
     * source data table) of the view attribute that a data access attribute stands for (the first
     * one of an attribute merged over several views), else the column of the view's table that the
     * view attribute reads.
     */
    private static String columnName(final ISemQLAttr pSemQLAttr) {
        if (pSemQLAttr instanceof SemQLAttrWrapper) {
            return columnName(((SemQLAttrWrapper) pSemQLAttr).getWrappedAttribute());
        }
        if (pSemQLAttr instanceof MultiSemQLAttr) {
            return columnName(((MultiSemQLAttr) pSemQLAttr).getFirstNonNullAttr());
        }
        if (pSemQLAttr instanceof SemQLViewAttribute && ((SemQLViewAttribute) pSemQLAttr).getViewAttribute() instanceof IViewExprAttribute) {
            final IViewExprAttribute viewAttribute = (IViewExprAttribute) ((SemQLViewAttribute) pSemQLAttr).getViewAttribute();
            if (viewAttribute.getDataEntryColName() != null) {
                return viewAttribute.getDataEntryColName();
            }
            // a column of the table of the view (alias.COLUMN), such as those of the master integration
            // view that matchers read
            if (viewAttribute.getExpression() != null && viewAttribute.getExpression().matches("\\w+\\.\\w+")) {
                return viewAttribute.getExpression().substring(viewAttribute.getExpression().indexOf('.') + 1);
            }
        }
        return ((SemQLAttrColumn) pSemQLAttr).getColumnName();
    }

    /**
     * Nested many-paths are not supported, so SemQL holding a many condition fails during SQL
     * generation.
     */
    @Override
    public ISemQLAttributeSQLBuilder createNestedBuilder(AttributeSpecExpr pNestingManyPath, final ISemQLAttr semQLAttr) {
        throw new UnsupportedOperationException("ManyCondition not supported");
    }

    @Override
    public String getFromClause(String indent) {
        throw new UnsupportedOperationException("ManyCondition not supported");
    }

    @Override
    public String getAdditionalWhereClause() {
        throw new UnsupportedOperationException("ManyCondition not supported");
    }

}
