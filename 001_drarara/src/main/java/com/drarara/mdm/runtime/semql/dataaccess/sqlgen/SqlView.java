/*
 * Builds the FROM clause for a view and the tree of views joined from it, each rendered as an
 * aliased subselect. Columns are published on demand: getPublicAliasForSql registers an expression
 * the first time it is seen and returns "viewAlias.columnAlias". The select list is whatever has
 * been published when appendFromClause runs, so every alias lookup and join must happen before
 * rendering. Navigation paths create or reuse left joins keyed by node name. A nested view
 * correlates back to an outer view through inverted navigations and keeps that condition for its
 * caller.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.google.common.base.Function;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.FromClause;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.semql.dataaccess.ISemQLDataAccessPath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessToParent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SqlView {

    /**
     * Pairs an SQL expression with the alias it gets in the view's subselect; neither value may be
     * null.
     */
    public static class PublishedExpression {
        private final String sqlExpression;
        private final String columnAlias;

        public PublishedExpression(String sqlExpression, String localAlias) {
            this.sqlExpression = Assert.assertArgumentNotNull(sqlExpression);
            this.columnAlias = Assert.assertArgumentNotNull(localAlias);
        }

        public String getSQLExpression() {
            return sqlExpression;
        }

        public String getColumnAlias() {
            return columnAlias;
        }
    }

    /**
     * Keyed by the exact expression text, so publishing the same text again reuses its first
     * alias; this list's order is the select list order.
     */
    private final IndexedList<String, PublishedExpression> mExpressions = new IndexedList<>(
            new Function<PublishedExpression, String>() {

                @Override
                public String apply(PublishedExpression pElement) {
                    return pElement.getSQLExpression();
                }

            });
    /**
     * Keyed by navigation node name so findOrCreateJoin can find an existing join before creating
     * one.
     */
    private final IndexedList<String, SqlJoinMetaData> mJoins = new IndexedList<>(
            new Function<SqlJoinMetaData, String>() {

                @Override
                public String apply(SqlJoinMetaData pElement) {
                    return pElement.getNode().getName();
                }
            });
    private final IView view;
    private final String viewAlias;
    private final SqlViewAliasProvider aliasProvider;
    private SqlView mParentView;
    private String mNestingCorrelationCondition;
    private final List<SqlView> mViewsToSecure = new ArrayList<>();
    private final IDataAccessModel dataAccessModel;

    public SqlView(final SqlViewAliasProvider pAliasProvider, IDataAccessModel dataAccessModel, IView pView) {
        this.aliasProvider = pAliasProvider;
        this.dataAccessModel = dataAccessModel;
        this.view = pView;
        // The view alias is fixed once here, and all public column references are qualified by it.
        this.viewAlias = aliasProvider.createViewAlias(pView);
    }

    private List<SqlJoinMetaData> getJoinsOnTheRight() {
        return mJoins;
    }

    private SqlJoinMetaData getJoinOnTheRight(String nodeName) {
        return mJoins.getByIndex(nodeName);
    }

    public String getViewAlias() {
        return this.viewAlias;
    }

    public IView getView() {
        return this.view;
    }

    /**
     * A new join starts as a left outer join to a fresh SqlView that shares this view's providers
     * and model. Building the SqlJoinMetaData already publishes the join columns on both views.
     */
    private SqlJoinMetaData createJoin(String pathElement) {
        INavigationNode navigationNode = view.getNavigationNode(pathElement);
        SqlView toSQLView = new SqlView(aliasProvider, dataAccessModel, navigationNode.getToView());
        SqlJoinMetaData join = new SqlJoinMetaData(this, navigationNode, toSQLView, true, false);
        mJoins.add(join);
        return join;
    }

    /**
     * Worked case: if the provider names "T.NAME" as C1 and the view alias is V0, the first call
     * registers it and returns "V0.C1"; a later call returns "V0.C1" without asking the provider
     * again.
     */
    public String getPublicAliasForSql(String pSQLExpression) {
        PublishedExpression expr = mExpressions.getByIndex(pSQLExpression);
        if (expr == null) {
            String colAlias = aliasProvider.createColumnAlias(this, pSQLExpression);
            expr = new PublishedExpression(pSQLExpression, colAlias);
            mExpressions.add(expr);
        }
        String externalAlias = viewAlias + "." + expr.getColumnAlias();
        return externalAlias;
    }

    public List<PublishedExpression> getPublishedExpressions() {
        return mExpressions;
    }

    /**
     * Follows each path element in order from this view. Example: ["Address", "Country"] creates
     * two chained left joins on the first call and reuses them on later calls, returning the
     * Country-side view. "ParentRecord" only works where a parent view was set, which happens only
     * through createNestedSQLView.
     */
    private SqlView findOrCreateToSQLView(List<String> navigationPath, boolean pForceInnerJoin) {

        SqlView currentView = this;
        for (String pathElement : navigationPath) {
            if (pathElement.equals("ParentRecord")) {
                // Specific processing for the ParentRecord path element: move up to the parent view
                if (currentView.getParentView() == null) {
                    throw new RuntimeException("ParentRecord used on a an invalid view " + currentView);
                }
                currentView = currentView.getParentView();
            } else {
                SqlJoinMetaData join = currentView.findOrCreateJoin(pathElement);
                if (pForceInnerJoin) {
                    join.setLeftOuter(false);
                }

                currentView = join.getRightSQLView();
            }
        }
        return currentView;
    }

    private SqlJoinMetaData findOrCreateJoin(String pathElement) {
        SqlJoinMetaData join = getJoinOnTheRight(pathElement);
        if (join == null) {
            join = createJoin(pathElement);
        }
        return join;
    }

    public SqlView findOrCreateSQLView(List<String> path) {
        return findOrCreateToSQLView(path, false);
    }

    /**
     * The nested view is a separate root for a subquery; initParentView requires its view to equal
     * the path's target view.
     */
    public SqlView createNestedSQLView(SemQLDataAccessNodePath pNestingAttr) {
        SqlView nestedSQLView = new SqlView(aliasProvider, dataAccessModel, pNestingAttr.getToView());
        nestedSQLView.initParentView(this, pNestingAttr);
        return nestedSQLView;
    }

    /**
     * Walks the nesting path from its end back toward the root, inverting each navigation.
     * Example: with navigations A then B from parent view P to target T, T gets an inner join
     * along inverted B to the intermediate view M, and M is correlated to P along inverted A. Each
     * ToParent step found after the navigations makes the correlation target one level higher
     * above P. Any other remaining path element throws.
     */
    private void initParentView(SqlView pParentView, SemQLDataAccessNodePath pNestingAttr) {
        assertViewEquals(this.getView(), pNestingAttr.getToView());
        SqlView currentLeftView = this;
        ISemQLDataAccessPath currentAttrPath = pNestingAttr;
        INavigationNode currentInvertedNavigation = null;
        while (currentAttrPath instanceof SemQLDataAccessNodePath) {
            SemQLDataAccessNodePath nodePath = (SemQLDataAccessNodePath) currentAttrPath;
            currentInvertedNavigation = dataAccessModel.invertNavigation(nodePath.getNavigationNode());
            // A navigation with no inverse cannot correlate the subquery, so it fails.
            if (currentInvertedNavigation == null) {
                throw new IllegalArgumentException(nodePath.getNavigationNode() + " cannot be reverted");
            }
            ISemQLDataAccessPath nextAttrPath = currentAttrPath.getParentAttr();
            // The last navigation step, whose parent is not a node path, is not joined here; its
            // inverse is kept for the correlation join below.
            if (nextAttrPath != null && nextAttrPath instanceof SemQLDataAccessNodePath) {
                SqlJoinMetaData join = currentLeftView.findOrCreateJoin(currentInvertedNavigation.getName());
                // These joins are forced to inner, and their targets are added to the views to
                // secure.
                join.setLeftOuter(false);
                currentLeftView = join.getRightSQLView();
                mViewsToSecure.add(join.getRightSQLView());
            }
            currentAttrPath = nextAttrPath;
        }
        SqlView rightView = pParentView;
        while (currentAttrPath instanceof SemQLDataAccessToParent) {
            rightView = rightView.getParentView();
            currentAttrPath = currentAttrPath.getParentAttr();
        }
        if (currentAttrPath != null) {
            throw new RuntimeException("Unexpected Attribute " + currentAttrPath);
        }
        mParentView = pParentView;
        // Flagged as already existing, so appendJoins never declares the outer view inside the
        // subquery. Building it still publishes the correlation columns on both the inner view and
        // the outer view.
        SqlJoinMetaData nestingJoin = new SqlJoinMetaData(currentLeftView, currentInvertedNavigation, rightView, false, true);
        mViewsToSecure.add(nestingJoin.getRightSQLView());
        // Added directly, without the name lookup that findOrCreateJoin performs.
        currentLeftView.mJoins.add(nestingJoin);
        StringBuilder bldr = new StringBuilder();
        // The rendered condition, such as "M.C1 = P.C2", is stored for the caller to place in the
        // subquery.
        nestingJoin.appendJoinPredicate(bldr);
        mNestingCorrelationCondition = bldr.toString();
    }

    private void assertViewEquals(IView view1, IView view2) {
        if (!view1.equals(view2)) {
            throw new RuntimeException(new StringBuilder("Views are not equals ").append(view1).append(" ").append(view2).toString());
        }
    }

    public SqlView getParentView() {
        return mParentView;
    }

    public void appendFromClause(StringBuilder builder, String indent) {
        appendFromClause(builder, indent, null, false);
    }

    /**
     * The optional where clause and the index hint apply only to this root view's declaration;
     * joined views are declared without them.
     */
    public void appendFromClause(StringBuilder builder, String indent, SqlWhereClause optionalSqlWhereClause,
            boolean pConsiderUsingPKIndexHint) {
        appendSQLViewDeclaration(builder, indent, optionalSqlWhereClause, pConsiderUsingPKIndexHint);
        appendJoins(builder, indent);
    }

    /**
     * Depth-first: each join clause is followed at once by its right view's own joins, giving a
     * flat chain "(..) V0 left join (..) V1 on (..) inner join (..) V2 on (..)". A join flagged as
     * already existing is skipped, along with everything beyond it.
     */
    private void appendJoins(StringBuilder pBuilder, String pIndent) {
        for (SqlJoinMetaData joinOnTheRight : getJoinsOnTheRight()) {
            SqlView rightView = joinOnTheRight.getRightSQLView();
            if (!joinOnTheRight.isRightViewAlreadyExist()) {
                pBuilder.append(" ").append(joinOnTheRight.isLeftOuter() ? "left join" : "inner join");
                pBuilder.append("\n").append(pIndent);
                rightView.appendSQLViewDeclaration(pBuilder, pIndent, null, false);
                pBuilder.append(" on (");
                joinOnTheRight.appendJoinPredicate(pBuilder);
                pBuilder.append(")");

                joinOnTheRight.getRightSQLView().appendJoins(pBuilder, pIndent);
            }
        }
    }

    private void appendSQLViewDeclaration(StringBuilder pBuilder, String indent,
            SqlWhereClause optionalSqlWhereClause, boolean pConsiderUsingPKIndexHints) {
        IView view = getView();
        FromClause fromClause = view.getFromClause();
        String internalViewSQLIndent = indent + "  ";
        // Select
        pBuilder.append("(\n").append(internalViewSQLIndent).append("select ");

        if(!fromClause.isSubQueryClause()){
            // hint
            if (pConsiderUsingPKIndexHints && SqlGenConfig.useIndexHints()) {
                pBuilder.append(" /*+ INDEX(").append(fromClause.getTableAlias()).append(" ")
                        .append("PK")
                        .append(fromClause.getTableName()).append(") */ ");
            }
        }

        // expressions
        boolean firstExposed = true;
        List<PublishedExpression> exposed = getPublishedExpressions();
        if (!exposed.isEmpty()) {
            for (PublishedExpression expr : exposed) {
                if (firstExposed) {
                    firstExposed = false;
                } else {
                    pBuilder.append(", ");
                }
                pBuilder.append(expr.getSQLExpression()).append(" ").append(expr.getColumnAlias());
            }
        } else { // no published expression: a constant is selected instead.
            // Selecting a constant keeps the subselect valid when no column was published.
            pBuilder.append('1');
        }
        pBuilder.append("\n");
        // From
        pBuilder.append(internalViewSQLIndent).append("from ");
        pBuilder.append(fromClause.toSql());
        pBuilder.append("\n");
        // Conditions are combined in this order with " and ": the view's own where clause, then
        // the inheritance filter, then the caller's clause in parentheses. The WHERE keyword is
        // written only if something was added.
        StringBuilder whereBuilder = new StringBuilder();
        appendViewWhereClause(whereBuilder);

        if (optionalSqlWhereClause != null) {
            if (whereBuilder.length() > 0) {
                whereBuilder.append(" and ");
            }
            whereBuilder.append("(").append(optionalSqlWhereClause.getWhereClause()).append(")");
        }
        if (whereBuilder.length() > 0) {
            pBuilder.append(internalViewSQLIndent).append("where ").append(whereBuilder).append("\n");
        }
        pBuilder.append(indent).append(") ").append(getViewAlias());

    }

    /**
     * Adds " and " only when the builder already holds text, so a caller may pass a builder that
     * has earlier conditions.
     */
    public void appendViewWhereClause(StringBuilder whereBuilder) {

        // Append the view's own where clause
        String viewWhereClause = view.getWhereClause();
        if (viewWhereClause != null && !viewWhereClause.isEmpty()) {
            if (whereBuilder.length() > 0) {
                whereBuilder.append(" and ");
            }
            whereBuilder.append("(");
            whereBuilder.append(viewWhereClause);
            whereBuilder.append(")");
        }

        // Append filter on entity Class name if view's entity is part in an inheritance.
        if (view.getEntity().isPartOfInheritance()) {
            if (whereBuilder.length() > 0) {
                whereBuilder.append(" and ");
            }

            // Restricts rows by the ClassName expression. For sub-entities Person and Employee it
            // gives "<expr> in ('Person', 'Employee')".
            whereBuilder.append(SqlMappingUtil.sqlExpression(view.getAttribute("ClassName")))
                    .append(" in (");

            StringUtils.appendJoin(whereBuilder, view.getEntity().getAllSubEntities(), ", ", new Appender<IEntity>() {

                @Override
                public void append(Appendable pAppendable, IEntity pElement) throws IOException {
                    pAppendable.append('\'').append(pElement.getName()).append('\'');
                }
            });
            whereBuilder.append(")");
        }
    }

    /**
     * Stays null for views that were not created through createNestedSQLView.
     */
    public String getNestingCorrelationCondition() {
        return mNestingCorrelationCondition;
    }

    @Override
    public String toString() {
        return new StringBuilder("SQLView[").append(view.getViewName()).append("]").toString();
    }

    /**
     * Filled only by initParentView with the intermediate join targets and the correlated outer
     * view; it is empty for other views.
     */
    public List<SqlView> getOtherViewsToSecure() {
        return mViewsToSecure;
    }

    public String getPublicAliasForViewAttribute(IViewAttribute<? extends IAttribute> pViewAttribute) {
        return getPublicAliasForSql(SqlMappingUtil.sqlExpression(pViewAttribute));
    }

    /**
     * Publishes the ClassName column on first use, so it must be called before the FROM clause is
     * rendered.
     */
    public String getClassNamePublicAlias() {
        return getPublicAliasForViewAttribute(view.getAttribute("ClassName"));
    }
}
