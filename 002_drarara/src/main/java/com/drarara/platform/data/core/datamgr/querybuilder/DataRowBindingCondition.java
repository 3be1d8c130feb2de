/*
 * Pairs a Binding with one entity data row so the binding's SQL text can be added to a where
 * clause. The row supplies each bind value's value. whereClause joins several conditions and
 * collects their bind values in the same order as their placeholders appear in the text.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.mdm.runtime.model.dataaccess.Binding;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlWhereClause;
import com.drarara.platform.data.core.datamgr.BindValue;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.EntityDataRow;

import java.util.List;

/**
 * An expression + associated bind values
 * 
 */
public class DataRowBindingCondition {

  private EntityDataRow mDataRow;
  private Binding mBinding;

  public DataRowBindingCondition(final Binding pBinding, final EntityDataRow pDataRow) {
    this.mBinding = pBinding;
    this.mDataRow = pDataRow;
  }

  protected Binding getBinding() {
    return this.mBinding;
  }
  
  protected IEntityDataRow getEntityDataRow(){
    return this.mDataRow;
  }
  
  public void appendBindingExpression(StringBuilder pWhereClause, List<BindValue> pSqlQueryBindingValues) {
    pWhereClause.append(this.mBinding.getBindingExpression());
    // Each model bind value is turned into a query BindValue; its name is kept, and its value is
    // computed by the row from the binding's expression.
    for (final com.drarara.mdm.runtime.model.dataaccess.BindValue bindValue : this.mBinding.getBindValues()) {
      final Object exprValue = this.mDataRow.getBindingExpressionValue(bindValue.getExpression());
      pSqlQueryBindingValues.add(new BindValue(bindValue.getName(), exprValue));
    }
  }

  /**
   * The where clause that the conditions add to the root view: each condition in parentheses,
   * joined with "and"; null when there is none. The bind values are appended in the same order.
   */
  public static SqlWhereClause whereClause(final List<DataRowBindingCondition> pConditions, final List<BindValue> pSqlQueryBindingValues) {
    final StringBuilder whereClause = new StringBuilder();
    for (final DataRowBindingCondition condition : pConditions) {
      // The separator goes only before the second and later conditions, so conditions X and Y give
      // "X) and (Y"; outer parentheses are not added here.
      if (whereClause.length() > 0) {
        whereClause.append(") and (");
      }
      condition.appendBindingExpression(whereClause, pSqlQueryBindingValues);
    }
    // An empty condition list gives null instead of an empty clause.
    return whereClause.length() == 0 ? null : new SqlWhereClause(whereClause.toString());
  }

}
