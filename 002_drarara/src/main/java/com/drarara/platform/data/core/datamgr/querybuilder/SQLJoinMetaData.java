/*
 * Describes one join from a left SQLView to a right SQLView along a navigation node. It holds the
 * node's join predicates, the outer-join flag, and whether the right view already existed.
 * Construction asks both views for public aliases of every join expression, so the views expose
 * those columns before the join text is written. appendJoinPredicate writes the join condition
 * from those same aliases.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;
import com.drarara.mdm.runtime.model.dataaccess.JoinPredicate;

import java.util.ArrayList;
import java.util.List;

public class SQLJoinMetaData {

  private SQLView mLeftSQLView;
  private INavigationNode mNode;
  private SQLView mRightSQLView;
  private boolean mLeftOuter;
  private boolean mRightViewAlreadyExist;
  private List<JoinPredicate> mJoinPredicates;

  /**
   * Predicates are read from the node once and kept. publishViewExpressions must run after both
   * views and the predicates are assigned.
   */
  public SQLJoinMetaData(SQLView pFromSQLView, INavigationNode pNode, SQLView pToSQLView, boolean pLeftOuter, boolean rightViewAlreadyExist) {
    this.mLeftSQLView = pFromSQLView;
    this.mNode = pNode;
    this.mJoinPredicates = SQLView.getJoinPredicates(pNode);
    this.mRightSQLView = pToSQLView;
    this.mLeftOuter = pLeftOuter;
    this.mRightViewAlreadyExist = rightViewAlreadyExist;

    // make both views publish the expressions used by this join
    publishViewExpressions();
  }

  /**
   * The aliases returned are discarded. The calls are made only for their effect on each view.
   * Many-side expressions go to the left view and one-side expressions to the right.
   */
  private void publishViewExpressions() {
    for (String exprForJoin : getLeftViewJoinExpressions()) {
      this.mLeftSQLView.getPublicAlias(exprForJoin);
    }
    for (String exprForJoin : getRightViewJoinExpressions()) {
      this.mRightSQLView.getPublicAlias(exprForJoin);
    }
  }

  public SQLView getLeftSQLView() {
    return this.mLeftSQLView;
  }

  public INavigationNode getNode() {
    return this.mNode;
  }

  public SQLView getRightSQLView() {
    return this.mRightSQLView;
  }

  public boolean isLeftOuter() {
    return this.mLeftOuter;
  }

  public void setLeftOuter(boolean pLeftOuter) {
    this.mLeftOuter = pLeftOuter;
  }

  public boolean isRightViewAlreadyExist() {
    return this.mRightViewAlreadyExist;
  }

  /**
   * Writes each predicate as "leftAlias = rightAlias", joined by " and ". For example, two
   * predicates give "L1 = R1 and L2 = R2". A node with no predicates appends nothing.
   */
  public void appendJoinPredicate(StringBuilder builder) {
    boolean pFirstPredicate = true;
    for (JoinPredicate pred : getPredicates()) {
      if (pFirstPredicate) {
        pFirstPredicate = false;
      } else {
        builder.append(" and ");
      }
      builder.append(getLeftSQLView().getPublicAlias(pred.getManySideExpression()));
      builder.append(" = ");
      builder.append(getRightSQLView().getPublicAlias(pred.getOneSideExpression()));
    }
  }

  private List<String> getLeftViewJoinExpressions() {
    List<String> expressions = new ArrayList<>();
    for (JoinPredicate predicate : getPredicates()) {
      expressions.add(predicate.getManySideExpression());
    }
    return expressions;
  }

  private List<String> getRightViewJoinExpressions() {
    List<String> expressions = new ArrayList<>();
    for (JoinPredicate predicate : getPredicates()) {
      expressions.add(predicate.getOneSideExpression());
    }
    return expressions;
  }

  private List<JoinPredicate> getPredicates() {
    return this.mJoinPredicates;
  }
}
