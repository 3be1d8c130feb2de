/*
 * Hands out SQL aliases in three scopes: views, columns of one SqlView, and global columns. Each
 * scope keeps a set of aliases it has issued, so state builds up for the life of the instance.
 * When SqlGenConfig.useMeangingfulAliases() is on, an alias comes from the entity name or SQL
 * expression and avoids used and reserved database names. When it is off, an alias is a prefix
 * plus the scope's set size.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.commons.mda.validation.validators.ReservedNames;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlGenConfig;
import com.drarara.mdm.runtime.semql.dataaccess.sqlgen.SqlView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * {@link ISQLAliasProvider} generating stable aliases
 */
public class DefaultAliasProvider implements ISQLAliasProvider {
  
  public static final String DEFAULT_VIEW_PREFIX = "V$";
  
  public static final String VIEW_COL_ALIAS_PREFIX = "VC$";
  
  public static final String GLOBAL_COL_ALIAS_PREFIX = "C$";

  private String mViewColumnAliasPrefix = VIEW_COL_ALIAS_PREFIX;
  private String mGlobalColumnAliasPrefix = GLOBAL_COL_ALIAS_PREFIX;
  private String mViewAliasPrefix = DEFAULT_VIEW_PREFIX;

  /**
   * Global column aliases, shared across all views.
   */
  private Set<String> mGlobalColumnAliases = new HashSet<String>();
  /**
   * One alias set per SqlView, so two views can each have a column aliased VC$0.
   */
  private Map<SqlView,Set<String>> mViewColumnAliases = new HashMap<SqlView, Set<String>>();

  private Set<String> mViewAliases = new HashSet<String>();

  public String getViewAliasPrefix() {
    return this.mViewAliasPrefix;
  }

  public void setViewAliasPrefix(final String pViewAliasPrefix) {
    this.mViewAliasPrefix = pViewAliasPrefix;
  }
  
  @Override
  public String createViewAlias(final IView pView) {
    String alias = null;
    if(SqlGenConfig.useMeangingfulAliases()){
      alias = meaningfulAlias(pView.getEntity().getName(), mViewAliases);
    }
    else{
      // Numbering starts at the set size: V$0, then V$1, and so on.
      alias = new StringBuilder(String.valueOf(this.mViewAliasPrefix)).append(mViewAliases.size()).toString();
    }
    mViewAliases.add(alias);
    return alias;
  }
  
  @Override
  public String createColumnAlias(final SqlView pSQLView, final String pSQLExpression) {
    Set<String> usedAliases = mViewColumnAliases.get(pSQLView);
    if (usedAliases == null) {
      usedAliases = new HashSet<String>();
      mViewColumnAliases.put(pSQLView, usedAliases);
    }
    String alias = null;
    if(SqlGenConfig.useMeangingfulAliases()){
      alias = meaningfulAlias(pSQLExpression, usedAliases);
    }
    else{
      // Per-view column numbering: VC$0, VC$1, counted separately for each view.
      alias = new StringBuilder(String.valueOf(mViewColumnAliasPrefix)).append(usedAliases.size()).toString();
    }
    usedAliases.add(alias);
    return alias;
  }
  
  /**
   * Example: "T1.B_NAME" becomes "NAME". Only the first dot is used, and a string ending in that
   * dot is left unchanged.
   */
  private String cleanupSQL(String pSQLExpression) {
    // Eliminate the leading table alias
    int idx = pSQLExpression.indexOf('.');
    if(idx != -1 && idx + 1 < pSQLExpression.length()){
      pSQLExpression = pSQLExpression.substring(idx + 1);
    }
    if(pSQLExpression.startsWith("B_")){
      pSQLExpression = pSQLExpression.substring(2);
    }
    return pSQLExpression;
  }

  @Override
  public String createGlobalColumnAlias(final String pSQLExpression) {
    Set<String> usedAliases = mGlobalColumnAliases;
    String alias = null;
    if(SqlGenConfig.useMeangingfulAliases()){
      alias = meaningfulAlias(pSQLExpression, usedAliases);
    }
    else{
      // Global numbering uses size + 1, so the first alias is C$1, not C$0.
      alias = new StringBuilder(String.valueOf(this.mGlobalColumnAliasPrefix)).append(usedAliases.size() + 1).toString();
    }
    usedAliases.add(alias);
    return alias;
  }
  
  private String meaningfulAlias(String baseString, final Set<String> usedAliases) {
    // The used set is copied, so reserved names are considered here but never stored in the
    // instance's sets.
    final Set<String> usedAliasesIncludingReservedDBNames = new HashSet<String>(usedAliases);
    usedAliasesIncludingReservedDBNames.addAll(ReservedNames.getReservedDBNames());
    
    final String newAlias = NameUtil.convertAnyNameToDBName(
        cleanupSQL(baseString),
        usedAliasesIncludingReservedDBNames,
        SqlGenConfig.aliasLength());
    return newAlias;
  }

  @Override
  public String createGlobalCountColumnAlias() {
    if(SqlGenConfig.useMeangingfulAliases()){
      return createGlobalColumnAlias("COUNT"); 
    }
    // In counter mode the count alias is always C$COUNT, and it is not recorded in the global
    // alias set.
    return new StringBuilder(String.valueOf(mGlobalColumnAliasPrefix))
        .append("COUNT")
        .toString();
  }

}
