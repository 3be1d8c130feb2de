/*
 * Shows a modal error message that the user cannot dismiss: it has no buttons, and close() always
 * refuses. Because MessageDialog blocks on open, blockWithMessage does not return while the dialog
 * stays up.
 */
package com.drarara.ui.platform.data.application;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class BlockingErrorDialog extends MessageDialog {

  BlockingErrorDialog(Shell pShell, String title, String pMessage) {

    // An empty label array means no buttons; default index 0 refers to none.
    super(pShell, title, null, pMessage, MessageDialog.ERROR, new String[0], 0);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.eclipse.jface.dialogs.MessageDialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite
   * )
   */
  @Override
  protected void createButtonsForButtonBar(Composite parent) {

    // NO BUTTON
  }

  public boolean close() {

    return false;
  }

  public static void blockWithMessage(Shell pShell, String title, String pMessage) {

    new BlockingErrorDialog(pShell, title, pMessage).open();
  }
}
