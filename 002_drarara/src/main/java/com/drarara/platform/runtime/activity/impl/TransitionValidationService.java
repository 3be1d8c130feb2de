/*
 * Decides whether a workflow transition may go ahead and returns a problem report, or null when
 * nothing is found. For data-entry transitions, the activity's data is first enriched and then
 * validated, each step on half of a 1000-unit progress job. The result sorts the problems into
 * blocking ones and the rest. Other transitions are checked only when they submit, through a
 * duplicate-handling rule. The collaborators come in through the constructor and are reused on
 * every call.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.DETransitionValidationBehavior;
import com.drarara.mdm.runtime.model.logical.IDETransition;
import com.drarara.mdm.runtime.model.logical.IDETransitionValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.ws.activity.impl.DupsTransitionProblemReport;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.dataentry.DataProblemLabelProvider;
import com.drarara.platform.runtime.activity.dataentry.DataProblemsReport;
import com.drarara.platform.runtime.activity.dataentry.IConcurrentChangeValidation;
import com.drarara.platform.runtime.activity.dataentry.impl.AbstractDataEntryServicesFactory;
import com.drarara.platform.runtime.activity.dups.impl.DupsTaskServiceImpl;
import com.drarara.platform.runtime.i18n.Messages;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class TransitionValidationService {
  
  
  private AbstractDataEntryServicesFactory mDEServicesFactory;
  private IDataAccessModel mDataAccessModel;
  private IDataManager mDataManager;
  private IModel mLogicalModel;
  private IRuntimeSecurityProviders mSecurityProviders;

  public TransitionValidationService(AbstractDataEntryServicesFactory deServicesFactory, IDataManager dataManager, IModel logicalModel, IDataAccessModel dataAccessModel,
      IRuntimeSecurityProviders securityProvider) {
    super();
    mDataManager = dataManager;
    mSecurityProviders = securityProvider;
    mLogicalModel = logicalModel;
    mDataAccessModel = dataAccessModel;
    mDEServicesFactory = deServicesFactory;
  }

  /**
   * A null return means no problems were found. includeWarnings is passed on to the data
   * validation, so warning-level problems appear in the report only when it is true.
   */
  public IPreTransitionProblemsReport validatedPreTransition(Connection pConnection, ActivityServiceImpl.ActivityAndTask reloadedTask, IWorkflowTransition pTransition, boolean includeWarnings,
      ISemProgressMonitor progress) {
    final int workToDo = 1000;
    progress.beginJob(Messages.getString("TransitionValidationService_ValidateJobName", progress.getLocale()), workToDo); //$NON-NLS-1$
    try {
      if (pTransition instanceof IDETransition) {
        IDETransition deTransition = (IDETransition) pTransition;
        // Data-entry services are created on each call, for the activity's load ID and with the
        // security providers held by this service.
        AbstractDataEntryServicesFactory.InternalDEServices deServices = mDEServicesFactory.createDataEntryServices(reloadedTask.getActivity().getLoadID(), mSecurityProviders);
        // Enrichment runs first so that validation checks the enriched data. Each of the two
        // sub-monitors takes 500 of the 1000 units.
        deServices.getDataEnricherService().enrichBeforeTransition(reloadedTask.getTask(), deTransition, new SemSubProgressMonitor(progress, workToDo / 2));
        DataProblemsReport problems = deServices.getDataValidationService().validateBeforeTransition(reloadedTask.getTask(), deTransition, includeWarnings,
            new SemSubProgressMonitor(progress, workToDo / 2));
        // If the report has no problems, control falls through to the final return, so callers get
        // null rather than an empty report.
        if (problems.hasProblems()) {
          List<IDataValidation> blockingValidations = new ArrayList<>();
          for (IDETransitionValidation transDataValidation : deTransition.getValidations()) {
            // Only validations marked BLOCK on the transition count as blocking. Problems from the
            // others stay in the report, and when none block, the report's severity is WARNING.
            if (transDataValidation.getBehavior() == DETransitionValidationBehavior.BLOCK) {
              blockingValidations.add(transDataValidation.getValidation());
            }
          }
          
          // On a submit, every concurrent-change validation that ran also blocks, even if the
          // transition did not mark it BLOCK. For example, a submit whose only problem comes from
          // such a validation gets ERROR, while a non-submit transition with the same problem gets
          // WARNING unless that validation is configured to block.
          if (pTransition.isSubmit()) {
            for (IDataValidation dataValidation : problems.getExecutedValidations()) {
              if (dataValidation instanceof IConcurrentChangeValidation) {
                blockingValidations.add(dataValidation);
              }
            }
          }
          
          // The label provider receives the logical model, the data access model and the data
          // manager so the report can render summaries.
          return new DETransitionProblemReport(problems, new DataProblemLabelProvider(mLogicalModel, mDataAccessModel, mDataManager), blockingValidations); 
        }
      } else if (pTransition.isSubmit()) {
        // A submit on a transition that is not data-entry is blocked only when canSubmitActivity
        // is false. A transition that neither is data-entry nor submits is never checked and
        // yields null.
        if (!DupsTaskServiceImpl.canSubmitActivity(mDataManager, mDataAccessModel, reloadedTask.getActivity())) {
          return new DupsTransitionProblemReport();
        }
      }
    } finally {
      // done() runs on every exit, including early returns and exceptions, so the progress job is
      // always closed.
      progress.done();
    }
    return null;
  }

}
