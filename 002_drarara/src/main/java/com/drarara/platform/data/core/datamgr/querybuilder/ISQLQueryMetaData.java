package com.drarara.platform.data.core.datamgr.querybuilder;

import java.util.List;
import java.util.Set;

/**
 * Meta data for an JDBC-compliant SQL query 
 *
 */
public interface ISQLQueryMetaData {

  /**
   * @return the aliases of each query columns.
   */
  public List<String> getColumnAliases();

  /**
   * @return the number of columns produced by the original query
   */
  public int getColumnCount();
  
  /**
   * @param pColumnPosition column position
   * @return the select expressions that have been aliased to the column at the specified position
   */
  public Set<String> getSelectExpressions(int pColumnPosition);

  /**
   * @param pColumnPosition column position
   * @return the set of bind expression variables for a column position
   */
  public Set<String> getBindingSQLExpressions(int pColumnPosition);

  /**
   * @param pColumnPosition column position
   * @return true if the column is the count column
   */
  public boolean isCount(int pColumnPosition);

  /**
   * @param pColumnPosition column position
   * @return true if the column is the class name
   */
  public boolean isClassName(int pColumnPosition);
  
  /**
   * @param pColumnPosition column position
   * @return true if the column is the DisplayName
   */
  public boolean isDisplayName(int pColumnPosition);
  
  /**
   * @return the rowlevel privilege attribute metadata related to a select expression.
   */
  public PrivilegesMeta getRowLevelPrivMeta();
  
  /**
   * True if the column at that position carries row-level privilege data rather than a selected
   * value.
   */
  public boolean isRowLevelPrivData(int pColumnPosition);
  
}
