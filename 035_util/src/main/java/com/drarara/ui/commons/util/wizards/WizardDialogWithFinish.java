package com.drarara.ui.commons.util.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Utility class to make finishPressed() callable from outside a WizardDialog
 */
public class WizardDialogWithFinish extends WizardDialog
{
  /**
   * Constructor
   * @param pParentShell the shell under which the wizard dialog should be placed.
   * @param pNewWizard The wizard whose pages will be shown in this wizard dialog
   */
  public WizardDialogWithFinish(Shell pParentShell, IWizard pNewWizard)
  {
    super(pParentShell, pNewWizard);
  }
  
  /**
   * Triggers the same finish handling as the Finish button, so the wizard's performFinish runs and
   * may close the dialog.
   */
  public void clickFinish()
  {
    finishPressed();
  }

}
