package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.TaskShape;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.mda.wizards.MDAFormSectionBasedWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * Advanced property sheet for Data Entry Workflow creation
 * <p>
 * Wizard that creates a new {@link DataEntryWorkflow} and its associated initial {@link DETask}
 */
public class NewDataEntryWorkflowWizard
    extends
    AbstractDomainWizard<DataEntryWorkflow>
{
  /**
   * The workflow being created; it is added to the application at init.
   */
  private DataEntryWorkflow mNewly;
  private Application mParent;
  
  private DefineDataEntryWorkflowBOViewsPage mDefineBOViewsPage;

  /*
   * (non-Javadoc)
   * @see com.drarara.ui.commons.mda.wizards.AbstractDomainWizard#init(com.drarara.commons.mda.workunit.IWorkUnit, com.drarara.commons.mda.domainsubject.IDomainSubject)
   */
  @Override
  public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject)
  {
    super.init(pWorkUnit, pOwnerSubject);

    // The owner must be an Application, otherwise the cast throws ClassCastException.
    // The owner subject must be an Application, or this cast throws ClassCastException.
    mParent = (Application) getOwnerSubject();
    MetaModel metaModel = pWorkUnit.getMetadataProvider().getMetaModel();
    // Window title
    setWindowTitle(Messages.getString("Wizards_CreateNewTitle", //$NON-NLS-1$
        RWT.getLocale(),
        metaModel.getClassLabel(DataEntryWorkflow.class,
            RWT.getLocale())));

    // Initialize object
    mNewly = mParent.addDataEntryWorkflow();
    mNewly.setAutoCalc(true);
  }

  @Override
  public void addPages()
  {
    super.addPages();
    MDAFormSectionBasedWizardPage lSectionPage = new MDAFormSectionBasedWizardPage(
        getWorkUnit().getMetadataProvider().getUIMetaModel(),
        "FormSection_DataEntryWorkflow_Name"); //$NON-NLS-1$
    // Only fields shown on this page are validated, so the page can be completed while fields on
    // later pages are still empty.
    // Only the fields shown on this page are validated for it.
    lSectionPage.setValidateOnlyDisplayed(true); 
    addPage(lSectionPage);
    addPage(new MDAFormSectionBasedWizardPage(getWorkUnit()
        .getMetadataProvider().getUIMetaModel(), "FormSection_DataEntryWorkflow_Actions")); //$NON-NLS-1$
    
    mDefineBOViewsPage = new DefineDataEntryWorkflowBOViewsPage(getWorkUnit(), mNewly);
    addPage(mDefineBOViewsPage);
  }

  /**
   * The default task is created only on finish, so it takes the name, label and initiator role
   * entered on the pages.
   */
  @Override
  public boolean performFinish()
  {
    // Initialize the default task
    // The default task is built at finish so it can copy the name, label and initiator role
    // that were entered on the earlier pages.
    DETask defaultTask = mNewly.addDETask();
    defaultTask.setAutoCalc(true);
    defaultTask.setName(mNewly.getName());
    defaultTask.setLabel(mNewly.getLabel());
    defaultTask.setAssignedToRoleName(mNewly.getInitiatorRoleName());
    // Places the default task's shape on the workflow diagram: height 60 at x 100, y 25.
    TaskShape endShape = defaultTask.getTaskShape();
    // Fixed initial shape for the task: height 60 at x 100, y 25.
    endShape.setHeight(60);
    endShape.setX(100);
    endShape.setY(25); 

    // Associate the submit & cancel task.
    // The one default task serves as both the cancel task and the submit task.
    mNewly.setCancelTask(defaultTask, true);
    mNewly.setSubmitTask(defaultTask, true); 
    
    // populate views
    mDefineBOViewsPage.updateDataEntryWorkflowBOViews();
    
    // The base class finishes last, after the task, its links and the business object views are in
    // place.
    // Runs last, after the task and the views are in place.
    return super.performFinish();
  }

  @Override
  public DataEntryWorkflow getObject()
  {
    return mNewly;
  }
}
