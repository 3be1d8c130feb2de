/*
 * Collects the outcome of an import run. It holds validation messages with the row indices they
 * rejected, a change set merged from work rows, and counters for processed and successful rows. It
 * also holds an overall fail flag with its message. Callers update it row by row through the add
 * and inc methods and read it back through the getters.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.validation.ValidationMessage;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.IImportResult;
import com.drarara.platform.runtime.datactx.IDataAccessContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportResultImpl implements IImportResult {

  private ValidationReport mValidationReport;

  private DataEntryChangeSet mChangeSet;

  private long mSuccessfulRows = 0;

  private boolean mFail = false;

  private String mFailMessage;

  private int mProcessedRowCount;
  
  private List<Long> mRejectedRowIndexes = new ArrayList<>();


  public ImportResultImpl() {
    super();
    mValidationReport = new ValidationReport();
    mChangeSet = new DataEntryChangeSet();
    mSuccessfulRows = 0L;
  }

  @Override
  public ValidationReport getReportList() {
    return mValidationReport;
  }

  /**
   * The row index is recorded once per message, so a row reported twice appears twice in
   * getRejectedRowIndexes.
   */
  public void addMessageToReport(long rowIndex, ValidationMessage<?> pValidationMessage) {
    mRejectedRowIndexes.add(rowIndex);
    this.mValidationReport.addMessage(pValidationMessage);
  }

  @Override
  public DataEntryChangeSet getChangeSet() {
    return mChangeSet;
  }
  /**
   * Merges the row's changes into the single change set kept for the whole run, using the data
   * access model taken from pDataAccessContext.
   */
  public void addChanges(IDataAccessContext pDataAccessContext, IDataEntryDataRow pWorkDataRow) {
    this.mChangeSet.addChangesFromDataEntryRowPrePersist(pDataAccessContext.getDataAccessModel(),
        pWorkDataRow);
  }

  public int getReportMessagesCount() {
    return mValidationReport.getMessagesCount();
  }

  public long getSuccessfulRowCount() {
    return mSuccessfulRows;
  }

  public void incSuccessfulRows() {
    mSuccessfulRows++;
  }

  /**
   * Nothing here resets the flag to false, and a later call replaces the stored message.
   */
  public void setFailState(String pMessage) {
    this.mFail = true;
    this.mFailMessage = pMessage; 
  }

  public boolean isFail() {
    return this.mFail;
  }

  public String getFailMessage() {
    return this.mFailMessage; 
  }

  /**
   * The counter is an int that getProcessedRowCount widens to long, while successful rows use a
   * long counter.
   */
  public void incProcessedRow() {
    this.mProcessedRowCount++;
  }

  @Override
  public long getProcessedRowCount() {
    return this.mProcessedRowCount;
  }

  @Override
  public List<Long> getRejectedRowIndexes() {
    // Callers get a read-only view, which still reflects indices added after it was returned.
    return Collections.unmodifiableList(mRejectedRowIndexes);
  }


}
