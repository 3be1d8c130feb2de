package com.drarara.ui.platform.admin.wizards;

import com.drarara.platform.md.core.dataedition.DataLocationDBSchemaHelper;
import com.drarara.ui.platform.admin.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

/**
 * DDL preview page of the update wizard; the helper and file name come from the owning wizard.
 * <p>
 * Second page for deployed model edition update wizard.
 * It allows to see the SQL DDL to be executed during the update,
 * with the option to export a SQL file.
 */
public class DeployedModelEditionUpdatePage2 extends AbstractComputeAndShowDDLPage {

  /**
   * Kept so the DDL file name and schema helper always come from the wizard's current state.
   */
  private DeployedModelEditionUpdateWizard mWizard;
  /**
   * Create the wizard page.
   * 
   * @param pWizard owning update wizard
   */
  public DeployedModelEditionUpdatePage2(DeployedModelEditionUpdateWizard pWizard) {
    super(DeployedModelEditionUpdatePage2.class.getSimpleName(), pWizard.getDeployedModelEdition());
    mWizard = pWizard;
  }

  @Override
  protected String getDDLFileName() {
    // String.valueOf keeps a null job name from failing here; it becomes "null.sql".
    // String.valueOf turns a null job name into "null", so the name becomes "null.sql" and not
    // an exception; a job named X gives "X.sql".
    return new StringBuilder(String.valueOf(mWizard.getJobName())).append(".sql").toString();
  }

  @Override
  protected DataLocationDBSchemaHelper getDataLocationHelper() {
    return mWizard.getDataLocationHelper();
  }

  /**
   * Title and description are set each time before the page is shown, because the title includes
   * the deployed model edition's display name.
   */
  @Override
  protected boolean updateComponentBeforeDisplayPage() {
    // Title and description are set on each display, then the shared computation decides whether
    // the page may be entered.
    setTitle(Messages.getString("DeployedModelEditionUpdatePage2_Title", RWT.getLocale(),
        getDME().getDisplayName()));
    setDescription(Messages.getString("DeployedModelEditionUpdatePage2_Description", RWT.getLocale()));
    return super.updateComponentBeforeDisplayPage();
  }

}
