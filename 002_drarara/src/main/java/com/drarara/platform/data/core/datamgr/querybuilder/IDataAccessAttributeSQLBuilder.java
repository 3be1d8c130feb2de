package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.mdm.runtime.model.semql.ISemQLAttributeSQLBuilder;

import java.util.List;

/**
 * Strategy to generate SQL and DisplayName expressions for SemQL node paths.
 *
 */
public interface IDataAccessAttributeSQLBuilder extends ISemQLAttributeSQLBuilder{

  /**
   * Builds an SQL Expression returning the display name of the specified View.
   * 
   */
  public String buildDisplayNameExpression(List<String> pViewPath);

}
