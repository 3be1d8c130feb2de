/*
 * Wraps the problem report of a data-entry transition and picks out the problems that come from
 * validations configured to block it. The blocking subset is computed once, in the constructor,
 * and exposed read-only. getMaxSeverity decides between ERROR and WARNING from that subset alone,
 * while getSummary covers every problem in the report.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DETransitionProblemReport implements
    IDETransitionProblemsReport {

  private DataProblemsReport mProblemsReport;
  private List<IDataValidation> mBlockingValidations;
  private DataProblemLabelProvider mLabelProvider;
  private List<DataProblem> mBlockingProblems;
  

  public DETransitionProblemReport(DataProblemsReport pProblems,
      DataProblemLabelProvider labelProvider, List<IDataValidation> pBlockingValidations) {
    super();
    mProblemsReport = pProblems;
    mBlockingValidations = pBlockingValidations;
    mLabelProvider = labelProvider;
    // pProblems is dereferenced at once, so it must not be null. Only problems tied to the given
    // blocking validations end up in the subset.
    mBlockingProblems = Collections.unmodifiableList(mProblemsReport.getProblemsForValidations(mBlockingValidations));
  }

  public DataProblemsReport getDataProblemsReport() {
    return mProblemsReport;
  }

  public Collection<IDataValidation> getBlockingValidations() {
    return mBlockingValidations;
  }

  public List<DataProblem> getBlockingProblems() {
    return mBlockingProblems;
  }

  @Override
  public String getSummary(Locale pLocale) {
    // The summary is built from all problems, blocking or not, with 10 passed through to
    // computeSummary as given.
    return DataProblemsReport.computeSummary(mLabelProvider, mProblemsReport.getDataProblems(), 10, pLocale);
  }


  @Override
  public IActivityService.Severity getMaxSeverity() {
    // One blocking problem is enough to make the result ERROR. With none, the result is WARNING,
    // so this method never returns a lower severity.
    if (!mBlockingProblems.isEmpty()) {
      return IActivityService.Severity.ERROR;
    }
    return IActivityService.Severity.WARNING;
  }



}
