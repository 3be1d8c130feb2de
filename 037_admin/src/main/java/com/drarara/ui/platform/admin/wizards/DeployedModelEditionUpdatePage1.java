/*
 * Builds the first page of the update wizard, with three check boxes for updating the database
 * schema, the edition's job definitions and the data branch job definitions. Each check box is
 * bound two-way to a boolean bean property of this page. Every setter asks the container to
 * refresh its buttons, which re-reads isPageComplete and getNextPage. The page is complete only
 * when at least one option is chosen. Moving on to the next page is offered only when the schema
 * update is selected.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * First page of the deployed model edition update wizard: selects what to update.
 * <p>
 * First page for deployed model edition update wizard.
 * Allows choosing the components to update.
 */
public class DeployedModelEditionUpdatePage1 extends WizardPage {

  /**
   * These names must match the getter/setter pairs below, because PojoObservables binds the check
   * boxes by property name.
   * <p>
   * These names must match the bean getter and setter names below, since PojoObservables binds
   * to the properties through them.
   */
  private static final String UPDATE_DB_SCHEMA_PROPERTY = "updateDBSchema";

  /**
   * Matches isUpdateDeployedModelEditionJobDefinition and
   * setUpdateDeployedModelEditionJobDefinition.
   */
  private static final String UPDATE_INTEGRATION_JOB_DEF_PROPERTY =
      "updateDeployedModelEditionJobDefinition";

  /**
   * Matches isUpdateDataBranchJobDefinition and setUpdateDataBranchJobDefinition.
   */
  private static final String UPDATE_DATA_BRANCH_JOB_DEF_PROPERTY =
      "updateDataBranchJobDefinition";

  // Default selection is to update all components
  private boolean mUpdateDBSchema = true;

  private boolean mUpdateDeployedModelEditionJobDefinition = true;

  private boolean mUpdateDataBranchJobDefinition = true;

  private DeployedModelEdition mDME;

  /**
   * Owns the three check-box bindings; it is created in createControl and released in dispose.
   */
  private DataBindingContext mBindingContext;

  /**
   * Create the wizard page.
   *
   * @param pDME DME to update
   */
  public DeployedModelEditionUpdatePage1(DeployedModelEdition pDME) {
    super("DeployedModelEditionUpdatePage");
    mDME = pDME;
  }

  /**
   * Create contents of the wizard page.
   *
   * @param parent parent composite
   */
  @Override
  public void createControl(Composite parent) {
    mBindingContext = new DataBindingContext();
    setTitle(Messages.getString("DeployedModelEditionUpdatePage1_Title", RWT.getLocale()));
    setDescription(Messages.getString("DeployedModelEditionUpdatePage1_Description",
        RWT.getLocale(), mDME.getDisplayName()));
    setImageDescriptor(MDAUIContext.instance().getImageProvider()
        .getLargeImageDescriptorForClass(DeployedModelEdition.class));
    Composite container = new Composite(parent, SWT.NONE);
    setControl(container);
    container.setLayout(new GridLayout(1, false));

    Button updateDeployedModelEditionJobDefButton = new Button(container, SWT.CHECK);
    updateDeployedModelEditionJobDefButton.setText(Messages.getString(
        "DeployedModelEditionUpdatePage1_UpdateDeployedModelEditionJobDefs",RWT.getLocale()));
    // When the binding is made, the model value is copied to the widget, so the box starts checked
    // from the true default. Toggling it later calls the matching setter, which refreshes the
    // wizard buttons.
    mBindingContext.bindValue(SWTObservables.observeSelection(updateDeployedModelEditionJobDefButton),
        PojoObservables.observeValue(this, UPDATE_INTEGRATION_JOB_DEF_PROPERTY));

    Text updateDeployedModelEditionJobDefText = new Text(container, SWT.MULTI | SWT.WRAP);
    GridData updateJobDefTextGD = new GridData(GridData.FILL_BOTH);
    // Gives the wrapping description a preferred width of 300 pixels, so its preferred size is not
    // the width of one unwrapped line.
    updateJobDefTextGD.widthHint = 300;
    updateDeployedModelEditionJobDefText.setLayoutData(updateJobDefTextGD);
    updateDeployedModelEditionJobDefText.setText(Messages.getString(
        "DeployedModelEditionUpdatePage1_UpdateDeployedModelEditionJobDefsDescription",
        RWT.getLocale(), mDME.getDisplayName(), mDME.getModelEdition().getDisplayName()));
    updateDeployedModelEditionJobDefText.setEditable(false);


    Button updateDataBranchJobDefButton = new Button(container, SWT.CHECK);
    updateDataBranchJobDefButton.setText(Messages.getString(
        "DeployedModelEditionUpdatePage1_UpdateDataBranchJobDefs",RWT.getLocale()));
    mBindingContext.bindValue(SWTObservables.observeSelection(updateDataBranchJobDefButton),
        PojoObservables.observeValue(this, UPDATE_DATA_BRANCH_JOB_DEF_PROPERTY));

    Text updateDataBranchJobDefText = new Text(container, SWT.MULTI | SWT.WRAP);
    GridData updateDataBranchJobDefTextGD = new GridData(GridData.FILL_BOTH);
    updateDataBranchJobDefTextGD.widthHint = 300;
    updateDataBranchJobDefText.setLayoutData(updateDataBranchJobDefTextGD);
    updateDataBranchJobDefText.setText(Messages.getString(
        "DeployedModelEditionUpdatePage1_UpdateDataBranchJobDefsDescription",
        RWT.getLocale(), mDME.getModelEdition().getDisplayName()));
    updateDataBranchJobDefText.setEditable(false);

    


    Button updateDBSchemaButton = new Button(container, SWT.CHECK);
    updateDBSchemaButton
        .setText(Messages.getString("DeployedModelEditionUpdatePage1_UpdateSchema",RWT.getLocale()));
    mBindingContext.bindValue(SWTObservables.observeSelection(updateDBSchemaButton),
        PojoObservables.observeValue(this, UPDATE_DB_SCHEMA_PROPERTY));

    Text updateDDLText = new Text(container, SWT.MULTI | SWT.WRAP);
    GridData updateDDLTextGD = new GridData(GridData.FILL_BOTH);
    updateDDLTextGD.widthHint = 300;
    updateDDLText.setLayoutData(updateDDLTextGD);
    updateDDLText.setText(
        Messages.getString("DeployedModelEditionUpdatePage1_UpdateSchemaDescription", RWT.getLocale(), mDME.getDataLocation().getDisplayName(),
            mDME.getModelEdition().getDisplayName()));
    updateDDLText.setEditable(false);
  }

  public boolean isUpdateDBSchema() {
    return mUpdateDBSchema;
  }

  public void setUpdateDBSchema(boolean pUpdateDBSchema) {
    mUpdateDBSchema = pUpdateDBSchema;
    // Every setter needs the page to be attached to a wizard with a container; updateButtons
    // re-reads completeness and the next page after each toggle.
    getWizard().getContainer().updateButtons();
  }

  public boolean isUpdateDeployedModelEditionJobDefinition() {
    return mUpdateDeployedModelEditionJobDefinition;
  }

  public void setUpdateDeployedModelEditionJobDefinition(boolean pUpdateIntegrationJobDefinition) {
    mUpdateDeployedModelEditionJobDefinition = pUpdateIntegrationJobDefinition;
    getWizard().getContainer().updateButtons();
  }

  public boolean isUpdateDataBranchJobDefinition() {
    return mUpdateDataBranchJobDefinition;
  }

  public void setUpdateDataBranchJobDefinition(boolean pUpdateDataBranchJobDefinition) {
    this.mUpdateDataBranchJobDefinition = pUpdateDataBranchJobDefinition;
    getWizard().getContainer().updateButtons();
  }

  @Override
  public boolean isPageComplete() {
    // For example, clearing all three boxes returns false and Next and Finish are re-evaluated
    // against that; any single checked box makes the page complete.
    if (!isUpdateDBSchema() && !isUpdateDeployedModelEditionJobDefinition() && !isUpdateDataBranchJobDefinition()) {
      return false;
    }
    return true;
  }

  @Override
  public IWizardPage getNextPage() {
    // With only job-definition updates chosen this returns null, so there is no next page and the
    // DDL page is skipped; with the schema box checked the wizard's normal next page follows.
    if (isUpdateDBSchema()) {
      return super.getNextPage();
    }
    return null;
  }

  @Override
  public void dispose() {
    // Null while createControl has not run; the binding context is created only there.
    // The binding context exists only after createControl, so a page that was never shown has
    // nothing to dispose.
    if (mBindingContext != null) {
      mBindingContext.dispose();
    }
  }

}
