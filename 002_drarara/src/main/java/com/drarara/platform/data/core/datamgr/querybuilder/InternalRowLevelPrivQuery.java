/*
 * Tells the query builder which row-level privileges to query and which rows to limit results to.
 * The four query flags are set only through the constructors. The three limit flags have setters
 * and start with only readable rows limited. toString reports just the four query flags.
 */
package com.drarara.platform.data.core.datamgr.querybuilder;

public class InternalRowLevelPrivQuery {

  private boolean mQueryExportPriv = false;

  private boolean mQueryCreatePriv = false;

  private boolean mQueryReadPriv = false;

  private boolean mQueryWritePriv = false;

  /**
   * On by default, so even the no-argument instance asks for results limited to readable rows.
   */
  private boolean mLimitToReadableRows = true;

  private boolean mLimitToExportableRows = false;
  
  private boolean mLimitToCheckoutableRows = false;

  /**
   * @param pQueryRowExportPriv query the row export privilege
   * @param pQueryRowCreatePriv query the row create privilege
   * @param pQuerySelectExprReadPriv query the read privilege of the select expressions
   * @param pQueryAttrWritePriv query the attribute write privilege
   */
  public InternalRowLevelPrivQuery(final boolean pQueryRowExportPriv,
                                   final boolean pQueryRowCreatePriv,
                                   final boolean pQuerySelectExprReadPriv,
                                   final boolean pQueryAttrWritePriv) {
    mQueryExportPriv = pQueryRowExportPriv;
    mQueryCreatePriv = pQueryRowCreatePriv;
    mQueryReadPriv = pQuerySelectExprReadPriv;
    mQueryWritePriv = pQueryAttrWritePriv;
  }

  /**
   * Do not query any privileges.
   */
  public InternalRowLevelPrivQuery() {
    // All four privilege queries are off, while the limit flags keep their field defaults.
    this(false, false, false, false);
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("RowLevelPrivQuery [queryExport=");
    builder.append(this.mQueryExportPriv);
    builder.append(", queryCreate=");
    builder.append(this.mQueryCreatePriv);
    builder.append(", queryRead=");
    builder.append(this.mQueryReadPriv);
    builder.append(", queryWrite=");
    builder.append(this.mQueryWritePriv);
    builder.append("]");
    return builder.toString();
  }

  public boolean isQueryExportPriv() {
    return mQueryExportPriv;
  }

  public boolean isQueryCreatePriv() {
    return mQueryCreatePriv;
  }

  public boolean isQueryReadPriv() {
    return mQueryReadPriv;
  }

  public boolean isQueryWritePriv() {
    return mQueryWritePriv;
  }

  public boolean isLimitToReadableRows() {
    return mLimitToReadableRows;
  }

  public void setLimitToReadableRows(final boolean pLimit) {
    mLimitToReadableRows = pLimit;
  }

  public void setLimitToExportableRows(final boolean pLimit) {
    mLimitToExportableRows = pLimit;
  }
  
  public void setLimitToCheckoutableRows(final boolean pLimit) {
    mLimitToCheckoutableRows = pLimit;
  }

  public boolean isLimitToExportableRows() {
    return mLimitToExportableRows;
  }
  
  public boolean isLimitToCheckoutableRows() {
    return mLimitToCheckoutableRows;
  }

}
