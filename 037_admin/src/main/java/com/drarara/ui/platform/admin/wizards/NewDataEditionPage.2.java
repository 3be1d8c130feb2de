package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.ui.commons.mda.wizards.AbstractMDAWizardPage;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Page for creating a data edition. It warns when the chosen deployed model edition differs from
 * the previous one.
 */
public class NewDataEditionPage extends AbstractMDAWizardPage {

  private IWorkUnit mWorkUnit;
  private DataEdition mDataEdition;
  private UIComponentDef mFocusComp;

  private DeployedModelEdition mPreviousDME;
  private Label mWarningImageLabel;
  private Label mWarningMessageLabel;

  public NewDataEditionPage(final IWorkUnit pWorkUnit, final DeployedModelEdition pPreviousDME, final DataEdition pDataEdition) {
    super("NewDataEditionPage", DataEdition.class);

    mWorkUnit = pWorkUnit;
    mPreviousDME = pPreviousDME;
    mDataEdition = pDataEdition;
  }

  @Override
  public List<UIComponentDef> getComponents() {
    final List<UIComponentDef> comps = new ArrayList<UIComponentDef>();

    // The description component is kept so the wizard can focus it through getFocusedComponent.
    mFocusComp = getUIMetaModel().getComponentDef("DataEdition.Description").forceEnabled(true);
    comps.add(mFocusComp);

    comps.add(getUIMetaModel().getComponentDef("DataEdition.DataEditionReferencesDeployedModelEdition")
        .forceEnabled(true));
    return comps;
  }

  @Override
  protected void createControlAfterMDAComps(final Composite pPageComposite) {
    super.createControlAfterMDAComps(pPageComposite);


    final Composite warningComposite = new Composite(pPageComposite, SWT.NONE);
    warningComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.GRAB_HORIZONTAL));
    warningComposite.setLayout(new GridLayout(2, false));

    mWarningImageLabel = new Label(warningComposite, SWT.NONE);
    mWarningImageLabel.setImage(JFaceResources
        .getImage("dialog_messasge_warning_image"));
    mWarningImageLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false));

    mWarningMessageLabel = new Label(warningComposite, SWT.WRAP);
    final GridData gridData = new GridData(GridData.FILL_BOTH);
    gridData.heightHint = 100;
    mWarningMessageLabel.setLayoutData(gridData);

  }


  public UIComponentDef getFocusedComponent() {
    return mFocusComp;
  }

  @Override
  protected IWorkUnit getWorkUnit() {
    return mWorkUnit;
  }

  @Override
  protected IDomainSubject getDomainObjectForPage() {
    return mDataEdition;
  }

  @Override
  public boolean validate() {
    final boolean valid = super.validate();

    // Identity comparison: the warning appears whenever the selected deployed model edition is not
    // the same instance as the previous one, including when the previous one is null and a value
    // is selected.
    if(mDataEdition.getDeployedModelEdition() != mPreviousDME) {
      mWarningImageLabel.setVisible(true);
      mWarningMessageLabel.setVisible(true);
      mWarningMessageLabel.setText(Messages.getString("NewDataEditionPage_WarningMessage", RWT.getLocale()));
      // Re-layout after a visibility or text change so the wrapped message gets its space.
      mWarningImageLabel.getParent().layout();
    } else {
      mWarningImageLabel.setVisible(false);
      mWarningMessageLabel.setVisible(false);
      mWarningMessageLabel.setText("");
      mWarningImageLabel.getParent().layout();
    }

    return valid;
  }
}
