package com.drarara.platform.runtime.activity.impl;

import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.platform.runtime.activity.dataentry.DataProblem;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;

import java.util.Collection;
import java.util.List;

/**
 * Pre-transition report for data-entry transitions, exposing the full problem report and the
 * subset that blocks the transition.
 */
public interface IDETransitionProblemsReport extends IPreTransitionProblemsReport {
  
  /**
   * Returns the complete report of the problems raised on the Activity BO data.
   * 
   * @return the report.
   */
  DataProblemsReport getDataProblemsReport();
  
  /**
   * @return The list of validation rules that are configured to block the transition.
   */
  Collection<IDataValidation> getBlockingValidations();
  
  /**
   * @return The list of problems that block the transition.
   */
  List<DataProblem> getBlockingProblems();
}
