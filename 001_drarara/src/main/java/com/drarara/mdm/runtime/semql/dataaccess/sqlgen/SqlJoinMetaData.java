/*
 * Describes one join from a left SqlView to a right SqlView along a navigation node, and renders
 * it as equality pairs joined with " and ", such as "L.a1 = R.b1 and L.a2 = R.b2". Each side is
 * resolved through getPublicAliasForSql, which publishes the column on that view when needed. The
 * left-outer flag can change after construction. The already-exist flag marks a right view whose
 * declaration is written elsewhere.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;

class SqlJoinMetaData {

    private final SqlView mLeftSQLView;
    private final INavigationNode navigation;
    private final SqlView mRightSQLView;
    private boolean mLeftOuter;
    private final boolean mRightViewAlreadyExist;

    SqlJoinMetaData(SqlView pFromSQLView, INavigationNode navigation, SqlView pToSQLView, boolean pLeftOuter, boolean rightViewAlreadyExist) {
        super();
        mLeftSQLView = pFromSQLView;
        this.navigation = navigation;
        mRightSQLView = pToSQLView;
        mLeftOuter = pLeftOuter;
        mRightViewAlreadyExist = rightViewAlreadyExist;
        // Rendering into a throwaway builder publishes both sides' columns at construction, so
        // both subselects already select the join columns before any FROM clause is written.
        publishViewExpressions();
    }

    private void publishViewExpressions() {
        appendJoinPredicate(new StringBuilder());
    }

    public SqlView getLeftSQLView() {
        return mLeftSQLView;
    }

    public INavigationNode getNode() {
        return navigation;
    }

    public SqlView getRightSQLView() {
        return mRightSQLView;
    }

    public boolean isLeftOuter() {
        return mLeftOuter;
    }

    public void setLeftOuter(boolean pLeftOuter) {
        mLeftOuter = pLeftOuter;
    }

    public boolean isRightViewAlreadyExist() {
        return mRightViewAlreadyExist;
    }

    void appendJoinPredicate(StringBuilder builder) {
        boolean firstPredicate = true;
        // With no predicates, nothing is appended.
        for (JoinPredicate pred : navigation.getJoinPredicates()) {
            if (firstPredicate) {
                firstPredicate = false;
            } else {
                builder.append(" and ");
            }
            builder.append(getLeftSQLView().getPublicAliasForSql(fromViewSql(pred)));
            builder.append(" = ");
            builder.append(getRightSQLView().getPublicAliasForSql(toViewSql(pred)));

        }
    }

    /**
     * The from side is read on the node's source view and the to side on its target view.
     */
    protected String fromViewSql(JoinPredicate predicate) {
        return SqlMappingUtil
                .sqlExpression(navigation.getView().getAttribute(predicate.getFromViewAttributeName()));
    }

    protected String toViewSql(JoinPredicate predicate) {
        return SqlMappingUtil
                .sqlExpression(navigation.getToView().getAttribute(predicate.getToViewAttributeName()));
    }
    
}
