/*
 * Wraps an unsecured attribute expression builder so that the SQL it generates honors the read row
 * scopes of a security provider. buildSQLExpression rewrites each attribute reference into a SemQL
 * case expression that yields null outside the attribute's partial read scopes. It then parses
 * that expression and converts it through the unsecured builder. getFromClause and
 * getAdditionalWhereClause share a lazily computed, cached where clause that restricts rows to
 * readable ones for the root view and its other views to secure. Security is bypassed when no
 * provider is set or a privileged action is running.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessAttrProvider;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessAttributeExpressionBuilder;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.DataAccessSQLAttributeBuilderSupport;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlView;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.mdm.runtime.semql.sqlgen.ISemQLAttributeSQLBuilder;
import com.drarara.mdm.runtime.semql.sqlgen.SemQLtoSQLSupport;
import com.drarara.platform.data.core.datamgr.impl.PrivilegedActionCounter;
import com.drarara.platform.language.semql.attributes.ISemQLAttr;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.elements.AttributeSpecExpr;
import com.drarara.platform.language.semql.elements.ICondition;
import com.drarara.platform.language.semql.elements.IExpression;
import com.drarara.platform.language.semql.functions.IFunctionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Manages SQL Expressions for Model Security. This class rewrites the SemQL expression tied to the SQLView's Attributes to
 * take into account the conditional Read Semql expression againt the attribute linked view.
 */
final class SecuredDataAccessAttributeExpressionBuilder implements ISemQLAttributeSQLBuilder {

    private final IDataAccessModel mDataAccessModel;
    private final DataAccessAttributeExpressionBuilder mUnsecuredAttributeBuilder;
    private final PrivilegedActionCounter mPrivilegedActionCounter;
    private DataAccessSQLAttributeBuilderSupport mAttributeBuilderSupport;
    
    private final IDataAccessModelSecurityProvider mSecuProvider;
    private final IFunctionProvider mFunctionProvider;
    private final SemQLtoSQLSupport mSemQLtoSQLSupport;
    private final ISemQLAttrProvider mAttributeProvider;
    private final SemQLParser mSemQLParser;

    /**
     * Read only when the readable-row clause is first computed, so changing it after getFromClause
     * or getAdditionalWhereClause has run has no effect.
     */
    private boolean mLimitToReadableRows = true;
    /**
     * Once true, the cached mReadableRowWhereClause is returned as is, including when it is null,
     * and the security provider is not consulted again.
     */
    private boolean mReadableRowWhereClauseInitialized = false;
    private String mReadableRowWhereClause;
    private boolean mExplainSecurity = false;
    

    SecuredDataAccessAttributeExpressionBuilder(IDataAccessModel pDataAccessModel, SemQLtoSQLSupport pSemQLtoSQLSupport,
                                         IFunctionProvider pFunctionProvider,
                                         IDataAccessModelSecurityProvider pSecuProvider,
                                         PrivilegedActionCounter pPrivilegedActionCounter,
                                         DataAccessSQLAttributeBuilderSupport pAttributeBuilderSupport,
                                         DataAccessAttributeExpressionBuilder pUnsecuredAttributeBuilder,
                                         ISemQLAttrProvider pAttributeProvider) {
        
        this.mDataAccessModel = pDataAccessModel;
        this.mSemQLtoSQLSupport = pSemQLtoSQLSupport;
        this.mFunctionProvider = pFunctionProvider;

        this.mSecuProvider = pSecuProvider;
        this.mPrivilegedActionCounter = pPrivilegedActionCounter;
        this.mAttributeBuilderSupport = pAttributeBuilderSupport;

        this.mAttributeProvider = pAttributeProvider;
        this.mUnsecuredAttributeBuilder = pUnsecuredAttributeBuilder;
        // Built over this builder's attribute provider, so attribute names in the rewritten case
        // expression resolve the same way as in the original query.
        this.mSemQLParser         = new SemQLParser(this.mAttributeProvider,this.mFunctionProvider,null);
        
    }

    public void setLimitToReadableRows(boolean pLimitToReadableRows){
        this.mLimitToReadableRows = pLimitToReadableRows;
    }


    public SemQLParser getSemQLParser() {
        return mSemQLParser;
    }
    
    public DataAccessAttributeExpressionBuilder getUnsecuredAttributeBuilder() {
        return mUnsecuredAttributeBuilder;
    }
    
    public String buildSQLExpression(AttributeSpecExpr attributeSpec, ISemQLAttr semQLExprAttr) {
        // The cast runs before any security check, so even the unsecured paths require a
        // SemQLViewAttribute.
        final SemQLViewAttribute semQLViewAttr = (SemQLViewAttribute) semQLExprAttr;
        if (mSecuProvider == null) {
            return getUnsecuredAttributeBuilder().buildSQLExpression(attributeSpec, semQLExprAttr);
        }
        // The privileged action counter is checked on every call, so the result depends on whether
        // a privileged action is running at the moment the SQL is built.
        if (mPrivilegedActionCounter.isPrivilegedActionRunning()) {
            return getUnsecuredAttributeBuilder().buildSQLExpression(attributeSpec, semQLExprAttr);
        }
        final Set<RowScope> partialScopes = SemQLDataAccessUtils.getReadRowScopes(
                mDataAccessModel, semQLViewAttr, mSecuProvider, true);
        // An empty set means no partial restriction applies to this attribute, so its plain
        // expression is used unchanged.
        if (partialScopes.isEmpty()) {
            return getUnsecuredAttributeBuilder().buildSQLExpression(attributeSpec, semQLExprAttr);
        }
        final StringBuilder securedExpression = new StringBuilder();

        if (mExplainSecurity) {
            // The explanation marker is put in front of the SemQL text and goes through parsing
            // with the rest of the expression.
            securedExpression.append("/*SECURED ").append(attributeSpec.getQualifiedName()).append(":*/");
        }
        // The attribute is only exposed when the row matches one of the partial read scopes
        securedExpression.append("case when (");
        // For example, scopes on a view attribute Customer.Email produce "case when (<scope
        // condition>) then Customer.Email else null end", so unreadable rows still appear but show
        // null.
        final String rowScopeCondition = SemQLDataAccessUtils.buildCondition(partialScopes);
        securedExpression.append(rowScopeCondition);
        securedExpression.append(") then ");
        securedExpression.append(semQLViewAttr.getQualifiedName());
        securedExpression.append(" else null end");
        
        final ParsingResult<IExpression> parsedSecuredExpression = mSemQLParser.parseExpression(securedExpression.toString());
        if (!parsedSecuredExpression.isOk()) {
            // The message quotes only the scope condition, since that is the part that came from
            // the security model.
            throw new InvalidDataAccessAPIUsageException("SemQL Parsing Error for Security Rewrite Expression:"
                    + rowScopeCondition + ", Error Detail:" + parsedSecuredExpression.buildMessageDetail());
        }
        // SQL is generated with the unsecured builder so the attribute inside the case expression
        // is not rewritten again, which would otherwise recurse indefinitely.
        return mSemQLtoSQLSupport.buildSQLExpression(parsedSecuredExpression, getUnsecuredAttributeBuilder());
    }
    
    @Override
    public SecuredDataAccessAttributeExpressionBuilder createNestedBuilder(AttributeSpecExpr pNestingManyPath,
            ISemQLAttr pNestingManySemQLAttr) {
        // The nested attribute provider and unsecured builder are derived for the many path, while
        // the model, security provider and privileged counter are shared with this builder.
        ISemQLAttrProvider nestedAttributeProvider = mAttributeProvider.createNestedAttrProvider(pNestingManySemQLAttr);
        DataAccessAttributeExpressionBuilder nestedUnsecuredAttributeBuilder = mUnsecuredAttributeBuilder.createNestedBuilder(pNestingManyPath, pNestingManySemQLAttr);
        SecuredDataAccessAttributeExpressionBuilder nestedBuilder = new SecuredDataAccessAttributeExpressionBuilder(mDataAccessModel, mSemQLtoSQLSupport,
                                                                                             mFunctionProvider,
                                                                                             mSecuProvider,
                                                                                             mPrivilegedActionCounter,
                                                                                             mAttributeBuilderSupport,
                                                                                             nestedUnsecuredAttributeBuilder, 
                                                                                             nestedAttributeProvider);
        nestedBuilder.setExplainSecurity(mExplainSecurity);
        // Nested builders always limit to readable rows, whatever this builder's own setting is.
        nestedBuilder.setLimitToReadableRows(true);
        return nestedBuilder;
    }
    
    public String getFromClause(String indent) {
        // Called only for its side effect: it fixes the readable-row clause using the flags as
        // they are at this point.
        initReadableRowWhereClause();
        return mUnsecuredAttributeBuilder.getFromClause(indent);
    }

    /**
     * @return the mExplainSecurity
     */
    public boolean isExplainSecurity() {
        return mExplainSecurity;
    }

    /**
     * @param pExplainSecurity the mExplainSecurity to set
     */
    public void setExplainSecurity(boolean pExplainSecurity) {
        this.mExplainSecurity = pExplainSecurity;
    }

    private String initReadableRowWhereClause() {
        if (!mReadableRowWhereClauseInitialized) {
            // All three must hold; otherwise the cached clause is null and no row restriction is
            // added.
            if (mSecuProvider != null && !mPrivilegedActionCounter.isPrivilegedActionRunning() && mLimitToReadableRows) {
                final List<String> whereClauses = new ArrayList<>();
                
                final SqlView rootView = mUnsecuredAttributeBuilder.getRootView();
                whereClauses.add(readableRowWhereClause(rootView));
                // Each additional view is restricted by its own read scope, so a row is kept only
                // if it is readable in every secured view.
                for (SqlView otherView : rootView.getOtherViewsToSecure()) {
                    whereClauses.add(readableRowWhereClause(otherView));
                }
                // Views with ALL_ROWS contribute null here, and the joined result can itself be
                // null, which the check below allows for.
                String whereClause = SemQLtoSQLSupport.joinAndConditions(whereClauses.toArray(new String[whereClauses.size()]));
                if (whereClause != null && mExplainSecurity) {
                    // The same marker is put on both sides so the security clause can be spotted
                    // in the generated SQL.
                    final String wrapper = "/**PARTIAL READABLE_ROWS**/";
                    whereClause = wrapper + whereClause + wrapper;
                }
                mReadableRowWhereClause = whereClause;
            } else {
                mReadableRowWhereClause = null;
            }
            mReadableRowWhereClauseInitialized = true;
        }
        return mReadableRowWhereClause;
    }

    private String readableRowWhereClause(SqlView sqlview) {
        // The scope is looked up per view, not per attribute, because it filters whole rows.
        final RowScope scope = this.mSecuProvider.getReadAuthorizationScope(sqlview.getView());
        if (scope.getLevel() == RowScope.Type.ALL_ROWS) {
            return null;
        } else {
            String condition = null;
            if (scope.getLevel() == RowScope.Type.PARTIAL) {
        
                // The filter is parsed against this view's own attributes using the
                // publicAndInternalAttributes strategy, and no function provider is passed.
                final SemQLParser viewSemQLParser = new SemQLParser(new SemQLDataAccessAttrProvider(mDataAccessModel, sqlview.getView(),
                        SemQLDataAccessAttrProvider.ExposedAttributesStrategy.publicAndInternalAttributes()), null,
                        null);
                // The expression builder is bound to this view, so the filter's columns resolve
                // against it rather than against the query's root view.
                final DataAccessAttributeExpressionBuilder attrExprBuilder = new DataAccessAttributeExpressionBuilder(sqlview,
                        mAttributeBuilderSupport);
                final ParsingResult<ICondition> parsedSecurityCondition = viewSemQLParser.parseCondition(scope.getFilter());
                // A filter that fails to parse stops SQL generation with the filter text and
                // parser detail instead of silently dropping the restriction.
                if (!parsedSecurityCondition.isOk()) {
                    throw new InvalidDataAccessAPIUsageException("SemQL Parsing Error for Security RowScope filter:"
                            + scope.getFilter() + ", Error Detail:" + parsedSecurityCondition.buildMessageDetail());
                }
                condition = mSemQLtoSQLSupport.buildSQLCondition(parsedSecurityCondition, attrExprBuilder);
            } else if (scope.getLevel() == RowScope.Type.NO_ROWS) {
                // NO_ROWS becomes an always-false predicate, so once it is ANDed with the other
                // clauses, the query returns nothing.
                condition = "1<>1";
            } 
            if (mExplainSecurity) {
                    // The view's string form is placed in a SQL comment in front of the condition.
                    condition = " /*" + sqlview + "*/" + condition;
            }
            return condition;

        }
    }
    
    public String getAdditionalWhereClause() {
        // Either part may be null, for example when security is bypassed or the unsecured builder
        // adds no filter of its own.
        return SemQLtoSQLSupport.joinAndConditions(new String[] {
                initReadableRowWhereClause(),
                mUnsecuredAttributeBuilder.getAdditionalWhereClause() });
    }

    @Override
    public String toString() {
        return "Secured(" + mUnsecuredAttributeBuilder.toString() + ")";
    }
    
}
