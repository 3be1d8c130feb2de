package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.GlobalAliasProvider;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlViewAliasProvider;

/**
 * Support the generation of aliases in SQL queries.
 *
 */
public interface ISQLAliasProvider extends SqlViewAliasProvider, GlobalAliasProvider {

  /**
   * @param pView the view to build an alias for
   */
  public String createViewAlias(final IView pView) ;
  
  /**
   * Creates an alias for a column belonging to the given view; aliases need only be unique within
   * that view.
   */
  public String createColumnAlias(final SqlView pSQLView, final String pSQLExpression);
  
  /**
   * @param pSQLExpression build the alias for a non-specific SQL column. For instance aggregate function.
   * A global alias must be unique.
   */
  public String createGlobalColumnAlias(final String pSQLExpression);
  
  /**
   * Create a column that returns the *global* size of the result set. Usable when using LIMIT and OFFSET
   * queries to return the global number of returned rows
   * 
   * @return the alias of an SQL column returning the total number of available rows that matches the query criteria
   */
  public String createGlobalCountColumnAlias();
}
