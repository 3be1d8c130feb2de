/*
 * Works out ahead of time how the export, create, per-expression read and per-attribute write
 * privileges of each row returned for one root view will be decided. The constructor parses the
 * select expressions and then calls init. init sorts each privilege into one of four kinds: denied
 * for all rows, authorized for all rows, unknown, or dependent on a row condition. Each distinct
 * row condition becomes a SemQL case expression that yields '1' or '0'. These are joined with " ||
 * " into getRowPrivSemQLExpression, so the character at position i of the result matches list
 * element i. buildDataRowPriv then reads each row's flag string at the stored indexes.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessUtils;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.platform.data.core.datamgr.impl.DataRowPriv;
import com.drarara.platform.language.semql.ParsingResult;
import com.drarara.platform.language.semql.SemQLParser;
import com.drarara.platform.language.semql.elements.IExpression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pre-calculate what can be the privileges for a query.
 */
public class PrivilegesMeta {
  private IDataAccessModel mDataAccessModel;

  private IView mView;

  private IDataAccessModelSecurityProvider mSecuProvider;

  private InternalRowLevelPrivQuery mPrivQuery;

  /**
   * Field initializers run before this body, so mSelectExpressions already exists when it is
   * filled here. It must be filled before init runs, because the read loop in init iterates it.
   */
  public PrivilegesMeta(IDataAccessModel pDataAccessModel, InternalRowLevelPrivQuery pPrivQuery, IView pRootView,
          IDataAccessModelSecurityProvider pSecuProvider, SemQLParser pSemQLParser, List<String> pSelectExpressions) {
    super();
    this.mDataAccessModel = pDataAccessModel;
    this.mView = pRootView;
    this.mPrivQuery = pPrivQuery;
    this.mSecuProvider = pSecuProvider;

    for (String string : pSelectExpressions) {
      mSelectExpressions.add(pSemQLParser.parseExpression(string));
    }

    init();
  }

  public static class PrivElemMeta {
    /**
     * The three sentinels share index -1. computePriv tells them apart only by identity (==), so
     * their index is never read.
     */
    public final static PrivElemMeta PARTIAL_UNKNOWN = new PrivElemMeta(-1);
    public final static PrivElemMeta GLOBAL_DENIED = new PrivElemMeta(-1);
    public final static PrivElemMeta GLOBAL_AUTHORIZED = new PrivElemMeta(-1);

    /**
     *  Index of privilege data.
     */
    private int mPrivDataIndex;

    public PrivElemMeta(int pPrivDataIndex) {
      this.mPrivDataIndex = pPrivDataIndex;
    }

    public int getPrivDataIndex() {
      return mPrivDataIndex;
    }

  }

  public static class SecuMapElem {
    private int mIndex;

    private Set<String> mSelectExpressions = new HashSet<String>();

    public SecuMapElem(int pIndex) {
      mIndex = pIndex;
    }

    public void addSelectExpression(String pSelectExpr) {
      mSelectExpressions.add(pSelectExpr);
    }

    public Set<String> getSelectExpressions() {
      return mSelectExpressions;
    }

    public int getIndex() {
      return mIndex;
    }

    @Override
    public String toString() {
      return new StringBuilder() //
              .append("Index=").append(mIndex) //
              .append(", SelectExpressions=").append(mSelectExpressions) //
              .toString();
    }

  }

  private List<ParsingResult<IExpression>> mSelectExpressions = new ArrayList<ParsingResult<IExpression>>();

  private String mRowPrivSemQLExpression;

  private Map<String, PrivElemMeta> mSelectExprReadMeta = new HashMap<String, PrivElemMeta>();
  private Map<String, PrivElemMeta> mSelectExprWriteMeta = new HashMap<String, PrivElemMeta>();
  private PrivElemMeta mRowExportMeta;
  private PrivElemMeta mRowCreateMeta;

  /**
   * One list is shared by every buildElemMeta call, so a condition used by several privileges gets
   * a single index. Indexes follow first appearance: export, then create, then read for each
   * select expression, then write for each view attribute.
   */
  private void init() {
    List<String> rowPrivsExprElements = new ArrayList<String>();

    this.mRowExportMeta = buildElemMeta(rowPrivsExprElements, //
            Collections.singleton(this.mSecuProvider.getExportAuthorizationScope(this.mView)),
            this.mPrivQuery.isLimitToExportableRows(), this.mPrivQuery.isQueryExportPriv());

    this.mRowCreateMeta = buildElemMeta(rowPrivsExprElements, //
            Collections.singleton(this.mSecuProvider.getCreateAuthorizationScope(this.mView)),
            this.mPrivQuery.isLimitToCheckoutableRows(), this.mPrivQuery.isQueryCreatePriv());

    // Read and write
    for (ParsingResult<IExpression> selectExpr : this.mSelectExpressions) {
      // Read entries are keyed by the parsed expression text, while write entries below are keyed
      // by view attribute name.
      this.mSelectExprReadMeta.put(selectExpr.getParsedText(), //
              buildElemMeta(rowPrivsExprElements, //
                      SemQLDataAccessUtils.getReadRowScopes(selectExpr, this.mSecuProvider, false, this.mDataAccessModel), false,
                      this.mPrivQuery.isQueryReadPriv()));
    }

    for (IViewAttribute<? extends IAttribute> viewAttr : this.mView.getAttributes()) {
      this.mSelectExprWriteMeta.put(//
              viewAttr.getName(), //
              this.buildElemMeta(rowPrivsExprElements, //
                      Collections.singleton(this.mSecuProvider.getAttributeAuthorization(viewAttr)
                              .getWriteAuthorizedScope()),
                      false, this.mPrivQuery.isQueryWritePriv()));
    }

    // An empty list means no privilege depends on the row. The expression is then null and the
    // caller has nothing extra to select.
    if (!rowPrivsExprElements.isEmpty()) {
      final StringBuilder semQLSecuMapBuilder = new StringBuilder();
      for (String string : rowPrivsExprElements) {
        if (semQLSecuMapBuilder.length() > 0) {
          semQLSecuMapBuilder.append(" || ");
        }
        semQLSecuMapBuilder.append(string);
      }

      this.mRowPrivSemQLExpression = semQLSecuMapBuilder.toString();
    } else {
      this.mRowPrivSemQLExpression = null;
    }

  }

  /**
   * A NO_ROWS scope gives denied at once. A set with no PARTIAL scope gives authorized. When the
   * query already limits rows to the allowed ones, the result is authorized. When partial
   * computation is requested, the result points at a row condition. Otherwise it is unknown.
   */
  private PrivElemMeta buildElemMeta(List<String> pRowPrivsExprElements, Set<RowScope> pScopes,//
          boolean pAlreadyLimited, boolean pComputePartial) {
    final Set<RowScope> partialScopes = new HashSet<RowScope>();
    boolean isNoRows = false;
    for (RowScope rowScope : pScopes) {
      if (rowScope.getLevel() == RowScope.Type.NO_ROWS) {
        isNoRows = true;
        break;
      }
      if (rowScope.getLevel() == RowScope.Type.PARTIAL) {
        partialScopes.add(rowScope);
      }
    }

    if (isNoRows) {
      return PrivElemMeta.GLOBAL_DENIED;
    }

    if (partialScopes.isEmpty()) {
      return PrivElemMeta.GLOBAL_AUTHORIZED;
    }

    if (pAlreadyLimited) {
      return PrivElemMeta.GLOBAL_AUTHORIZED;
    } else if (pComputePartial) {
      final StringBuilder bldrExpr = new StringBuilder();
      bldrExpr.append("case when ").//
              append(SemQLDataAccessUtils.buildCondition(partialScopes)).//
              append(" then '1' else '0' end");

      final String expr = bldrExpr.toString();

      // Deduplicates the condition. Example: if the list is ["E", "X"] and expr equals "X", idx is
      // 1. A new expr is appended and gets index 2.
      int idx = pRowPrivsExprElements.indexOf(expr);

      if (idx == -1) {
        pRowPrivsExprElements.add(expr);
        idx = pRowPrivsExprElements.size() - 1;
      }

      return new PrivElemMeta(idx);
    } else {
      return PrivElemMeta.PARTIAL_UNKNOWN;
    }
  }

  /**
   * If getRowPrivSemQLExpression returned null, every meta is a sentinel and pRowPrivData is never
   * read.
   */
  public DataRowPriv buildDataRowPriv(String pRowPrivData) {

    DataRowPriv dataRowPriv = new DataRowPriv();

    dataRowPriv.setExportAllowed(computePriv(this.mRowExportMeta, pRowPrivData));
    dataRowPriv.setCreateAllowed(computePriv(this.mRowCreateMeta, pRowPrivData));

    for (Map.Entry<String, PrivElemMeta> entry : this.mSelectExprReadMeta.entrySet()) {
      dataRowPriv.setReadAllowed(entry.getKey(), computePriv(entry.getValue(), pRowPrivData));
    }

    for (Map.Entry<String, PrivElemMeta> entry : this.mSelectExprWriteMeta.entrySet()) {
      dataRowPriv.setWriteAllowed(entry.getKey(), computePriv(entry.getValue(), pRowPrivData));
    }

    return dataRowPriv;
  }

  /**
   * Compute the privileges.
   * <p>
   * This method assume that privileges data is in the same order as request. 
   */
  private Boolean computePriv(PrivElemMeta pPrivElemMeta, String pRowPrivData) {
    if (pPrivElemMeta == PrivElemMeta.GLOBAL_AUTHORIZED) {
      return true;
    } else if (pPrivElemMeta == PrivElemMeta.GLOBAL_DENIED) {
      return false;
    } else if (pPrivElemMeta == PrivElemMeta.PARTIAL_UNKNOWN) {
      return null;
    } else {
      // Any character other than '1' gives false. An index past the end of pRowPrivData throws
      // StringIndexOutOfBoundsException.
      if (pRowPrivData.charAt(pPrivElemMeta.getPrivDataIndex()) == '1') {
        return true;
      }

      return false;
    }
  }

  public String getRowPrivSemQLExpression() {
    return this.mRowPrivSemQLExpression;
  }
}
