package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.platform.data.core.datamgr.BindValue;

import java.util.List;

/**
 * Container for the data of a valid SQL statement.
 *
 */
public interface ISQLQuery {

  /**
   * @return a JDBC statement with bind parameters.
   */
  public String getSelectStatement();

  public ISQLQueryMetaData getMetaData();

  /**
   * Bind values matching the named parameters in the select statement.
   */
  public List<BindValue> getBindings();
  
}
