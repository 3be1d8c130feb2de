/*
 * Creates a Workflow starting from an Entity selection. executeAction drives NewWorkflowWizard
 * itself instead of relying on a wizard create base class. It resolves the entity from the
 * selection, initialises the wizard on the entity's model with the entity's name, opens it in a
 * dialog, and passes the created workflow to performAfterCreate. The wizard's nested work unit is
 * released whether the dialog finishes, is cancelled or throws.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.NewWorkflowWizard;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;

public class NewWorkflowFromEntityWizAction extends AbstractCreateAction {

  protected Class<? extends IDomainSubject> getChildClass() {
    return Workflow.class;
  }

  protected Class<? extends IDomainSubject> getOwnerClass() {
    return Entity.class;
  }

  /**
   * Returns the created workflow, or null when no action context is available or the dialog is not
   * closed with OK.
   */
  public Object executeAction(ActionSelection pActionSelection) {
    ModifyActionContext context = this.getActionContext(pActionSelection);
    if (context == null) {
      return null;
    }
    Object firstElement = context.getActionSelection().getFirstElement();
    Entity entity = null;
    // A tree reference item stands for a link under the entity, so its parent domain subject is
    // the entity; any other first element is cast to Entity directly.
    if (firstElement instanceof DomainRefTreeItem) {
      entity = (Entity) ((DomainRefTreeItem) firstElement).getParentDomainSubject();
    } else {
      entity = (Entity) firstElement;
    }
    final NewWorkflowWizard wiz = new NewWorkflowWizard();
    try {
      // The workflow is built in the entity's model, not under the entity; the entity name is only
      // passed on through postInit.
      wiz.init(context.getWorkUnit(), entity.getModel());
      wiz.postInit(entity.getName());
      final WizardDialog dlg = new WizardDialog(getSite().getShell(), wiz);
      int retcode = dlg.open();
      // Any dialog return other than Window.OK, such as cancel, ends without calling
      // performAfterCreate.
      if (retcode != Window.OK) {
        return null;
      }

      IDomainSubject newGuy = wiz.getReturnedDomainSubject();
      this.performAfterCreate(context, newGuy);
      return newGuy;
    } finally {
      // Runs on every exit from the try block, including the early cancel return and exceptions
      // from init or the dialog.
      wiz.releaseNestedWorkUnit();
    }
  }
}
