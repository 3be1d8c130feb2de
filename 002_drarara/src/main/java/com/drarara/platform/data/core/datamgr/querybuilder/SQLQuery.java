/*
 * Holds a generated select statement, its bind values and its column metadata, all passed in at
 * construction. toString lays these out as readable text: the statement ending in ";", the
 * bindings separated by ", ", and then one line per column.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.platform.data.core.datamgr.BindValue;

import java.util.List;

public class SQLQuery implements ISQLQuery {
  private List<BindValue> mBindings;
  private String mSelectStatement;
  private ISQLQueryMetaData mMetadata;

  public SQLQuery(String pSelectStatement, List<BindValue> pBindings, ISQLQueryMetaData pMetadata) {
    this.mSelectStatement = pSelectStatement;
    this.mBindings = pBindings;
    this.mMetadata = pMetadata;
  }

  @Override
  public String getSelectStatement() {
    return mSelectStatement;
  }

  @Override
  public List<BindValue> getBindings() {
    return mBindings;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append(mSelectStatement).append(";").append('\n');
    builder.append("Bindings: {").
            append(ListUtil.join(getBindings(), ", ")).append("}");
    builder.append('\n').append("Metadata: {").append('\n');
    // Loops over getColumnCount, which must not exceed the size of the column alias list read in
    // toString(int).
    for (int i = 0; i < getMetaData().getColumnCount(); i++) {
      builder.append(toString(i)).append('\n');
    }
    builder.append("}");
    return builder.toString();
  }

  /**
   * Describes column i. It shows the alias, then any of the Count, ClassName and DisplayName
   * flags, each followed by ", ", then the select and binding expressions.
   */
  private String toString(int i) {
    final StringBuilder builder = new StringBuilder();
    builder.append(getMetaData().getColumnAliases().get(i)).append(": ");
    if (getMetaData().isCount(i)) {
      builder.append("Count, ");
    }
    if (getMetaData().isClassName(i)) {
      builder.append("ClassName, ");
    }
    if (getMetaData().isDisplayName(i)) {
      builder.append("DisplayName, ");
    }
    builder.append("SelectExpr: ").append(getMetaData().getSelectExpressions(i).toString()).append(", ");
    builder.append("BindingExpr:").append(getMetaData().getBindingSQLExpressions(i).toString());
    return builder.toString();
  }

  @Override
  public ISQLQueryMetaData getMetaData() {
    return mMetadata;
  }
}
