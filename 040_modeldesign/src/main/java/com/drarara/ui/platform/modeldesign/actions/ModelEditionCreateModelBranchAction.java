/*
 * Lets a user with read-write access to model branches create a branch from a closed model edition
 * in a design repository. The action is enabled only when a single edition with status CLOSED is
 * selected. Running it opens a wizard that collects a name, label and description, then asks the
 * model edition manager to create the branch for the current session user. A question dialog then
 * offers to open the new edition in the workbench, and any failure to open it is reported through
 * the editor error handler.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;
import com.drarara.ui.platform.modeldesign.wizards.ModelEditionCreateModelBranchWizard;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;

public class ModelEditionCreateModelBranchAction extends AbstractMDAAction
{

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection)
	{
		// The repository type is checked first, so the action stays disabled outside design
		// repositories whatever is selected.
		if (RepositoryTypeActionUtil.getRepositoryType() == RepositoryType.DESIGN)
		{
			if (pActionSelection.getElements().length == 1)
			{
				// The cast relies on getAcceptedClasses limiting the selection to ModelEdition,
				// and only editions with status CLOSED can be branched.
				if (((ModelEdition) pActionSelection.getFirstElement()).getStatus() == ModelEditionStatus.CLOSED)
				{
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { ModelEdition.class };
	}


	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		final ModelEdition modelEdition = (ModelEdition) pActionSelection.getFirstElement();
		// The wizard receives only the source edition's identifier; the values the user enters are
		// read back from it after the dialog closes.
		final ModelEditionCreateModelBranchWizard wizard = new ModelEditionCreateModelBranchWizard(modelEdition.getIDValue());
		final WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
		// A new manager is built from the shared domain manager and core services on every
		// execution, so nothing carries over between runs.
		final IModelEditionMgr modelEdMgr = new ModelEditionMgr(MDAContext.instance().getDomainManager(),
				CoreServicesLocator.instance().getComponentRegistryService(),
				CoreServicesLocator.instance().getDashboardDomainService(),
				CoreServicesLocator.instance().getNextGenModelAccessService(),
				CoreServicesLocator.instance().getNextGenModelValidationService(),
				CoreServicesLocator.instance().getPurgeService());
			final int res = dlg.open();
			// If the wizard is cancelled, no branch is created and no further dialog is shown.
			if (res == Window.OK)
			{
				final String currentUser = SessionContext.instance().getCurrentUser();
				// The returned edition belongs to the new branch, and its branch is what the
				// confirmation message displays.
				ModelEdition createdModelEdition = modelEdMgr.createModelBranch(modelEdition.getIDValue(),
						currentUser, wizard.getName(), wizard.getLabel(), wizard.getDescription());
				final boolean open = MessageDialog.openQuestion(getSite().getShell(),
						Messages.getString("ModelEditionCreateModelBranchAction_ModelBranchCreated", RWT.getLocale()),
						Messages.getString("ModelEditionCreateModelBranchAction_ModelBranchCreatedMessage", RWT.getLocale(), createdModelEdition.getModelBranch()));
				// Declining the question leaves the branch created but not opened.
				if (open) {
					try{
						ModelWorkbenchUtil.openModelEdition(createdModelEdition,false);
					} catch (Exception e) {
						// Opening errors are caught here, so a failure to open the edition is
						// reported separately and the branch that was already created is kept.
						EditorUtility.handleException(getSite().getShell(), Messages.getString("ModelEditionCreateModelBranchAction_OpenModel", RWT.getLocale()), e);
					}
				}
			}
		return null;
	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		// Authorization is checked against ModelBranch rather than ModelEdition, because this
		// action creates a branch.
		if (getAccessType(ModelBranch.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}


}
