/*
 * Opens the export dialog for a single selected ModelEdition. Enablement requires exactly one
 * selected element, and authorisation needs read or read-write access on ModelEdition.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.ExportModelEditionDialog;

public class ExportModelEditionAction extends AbstractMDAAction {

  @Override
  public Object executeAction(final ActionSelection actionSelection) {
    // The cast depends on getAcceptedClasses restricting the selection to ModelEdition and on the
    // single-element check in internalIsActionEnabled.
    final ModelEdition modelEdition = (ModelEdition) actionSelection.getFirstElement();
    final ExportModelEditionDialog wizard = new ExportModelEditionDialog(this.getSite().getShell(), modelEdition);
    wizard.open();
    return null;
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class[] { ModelEdition.class };
  }

  @Override
  protected boolean internalIsActionEnabled(final ActionSelection actionSelection) {
    if (actionSelection.getElements().length == 1) {
      return true;
    }
    return false;
  }

  @Override
  protected boolean isActionAuthorized(final ActionSelection actionSelection) {
    final IMDASecurityProvider.MDAAccessType accessType = getAccessType(ModelEdition.class);
    // Read access is enough, because the dialog only exports.
    if (accessType == IMDASecurityProvider.MDAAccessType.READ || accessType == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
      return true;
    }
    return false;
  }

}
