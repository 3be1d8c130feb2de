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
 */
public class NewDataEntryWorkflowWizard
    extends
    AbstractDomainWizard<DataEntryWorkflow>
{
  private DataEntryWorkflow mNewly;
  private Application mParent;
  
  private DefineDataEntryWorkflowBOViewsPage mDefineBOViewsPage;

  @Override
  public void init(IWorkUnit pWorkUnit, IDomainSubject pOwnerSubject)
  {
    super.init(pWorkUnit, pOwnerSubject);

    // The owner must be an Application, otherwise the cast throws ClassCastException.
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
        getWorkUnit().getMetadataProvider(),
        "FormSection_DataEntryWorkflow_Name"); //$NON-NLS-1$
    // Only fields shown on this page are validated, so the page can be completed while fields on
    // later pages are still empty.
    lSectionPage.setValidateOnlyDisplayed(true); 
    addPage(lSectionPage);
    addPage(new MDAFormSectionBasedWizardPage(getWorkUnit()
        .getMetadataProvider(), "FormSection_DataEntryWorkflow_Actions")); //$NON-NLS-1$
    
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
    DETask defaultTask = mNewly.addDETask();
    defaultTask.setAutoCalc(true);
    defaultTask.setName(mNewly.getName());
    defaultTask.setLabel(mNewly.getLabel());
    defaultTask.setAssignedToRoleName(mNewly.getInitiatorRoleName());
    // Places the default task's shape on the workflow diagram: height 60 at x 100, y 25.
    TaskShape endShape = defaultTask.getTaskShape();
    endShape.setHeight(60);
    endShape.setX(100);
    endShape.setY(25); 

    // Associate the submit & cancel task.
    mNewly.setCancelTask(defaultTask, true);
    mNewly.setSubmitTask(defaultTask, true); 
    
    mDefineBOViewsPage.updateDataEntryWorkflowBOViews();
    
    // The base class finishes last, after the task, its links and the business object views are in
    // place.
    return super.performFinish();
  }

  @Override
  public DataEntryWorkflow getObject()
  {
    return mNewly;
  }
}
