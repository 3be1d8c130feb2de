/*
 * Deletes the one selected root model, but only when no data location still references it and the
 * user confirms. executeAction builds a model edition manager from the core services, asks it for
 * referencing data locations and, if any exist, shows them in an error dialog and stops.
 * Otherwise, after confirmation, it closes the open model edition if it belongs to this root
 * model, deletes the model, reloads the model edition MRUs and refreshes the data editions
 * navigator. The action is enabled for a single selected element and requires read-write access.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.ui.platform.modeldesign.preferences.ModelDesignPreferenceHelper;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;
import com.drarara.ui.platform.product.SessionContext;

import java.text.MessageFormat;
import java.util.Collection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;

/**
 * Delete a Root Model.
 * 
 */
public class RemoveRootModelAction extends AbstractMDAAction {

	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		RootModel rootModel = (RootModel) pActionSelection.getFirstElement();

		// We first want to make sure that the Root model that we want to delete is not
		// referenced by any Data Model Edition.
		IModelEditionMgr modelEdMgr = new ModelEditionMgr(
				MDAContext.instance().getDomainManager(),
				CoreServicesLocator.instance().getComponentRegistryService(),
				CoreServicesLocator.instance().getDashboardDomainService(),
				CoreServicesLocator.instance().getNextGenModelAccessService(),
				CoreServicesLocator.instance().getNextGenModelValidationService(),
				CoreServicesLocator.instance().getPurgeService());
		// The lookup is by the root model's ID value; an empty collection means nothing blocks the
		// deletion and the code falls through to the confirmation step.
		Collection<DataLocation> referencingDLs = modelEdMgr.getReferencingDataLocations( rootModel.getIDValue() );
		
		if( !referencingDLs.isEmpty() ){
			// The "- " before the join and the "\n- " separator give every location its own
			// bulleted line; two locations A and B give "- A\n- B\n".
			String dmeList = "- " + StringUtils.join( referencingDLs, "\n- " ) + "\n";
		    // The root model, the number of referencing locations and the bulleted list are passed
		    // as the message arguments, so the text can name the model and its count.
		    String message = Messages.getString("RemoveRootModelAction_RootModelCannotBeDeleted", RWT.getLocale(), rootModel, referencingDLs.size(), dmeList);
		    MessageDialog.openError( getSite().getShell(), Messages.getString("RemoveRootModelAction_RootModelIsReferenced", RWT.getLocale()),  message);
			// Returning here means the user is never asked to confirm, and nothing is deleted
			// while references remain.
			return null;
		}		
		
		String message = MessageFormat.format(Messages.getString("RemoveRootModelAction_ConfirmMessage", RWT.getLocale()), rootModel);
		if (MessageDialog.openQuestion(getSite().getShell(), Messages.getString("RemoveRootModelAction_ConfirmTitle", RWT.getLocale()), message)) {

            // Close the Model Editor if it is opened on this model.
            ModelEdition med = SessionContext.instance().getCurrentModelEdition();
            // Matching by ID value means a match does not depend on the current edition holding
            // the same RootModel instance as the selection; a null current edition skips the
            // check.
            if ( (med != null) && (med.getModelBranch().getRootModel().getIDValue().equals(rootModel.getIDValue()) ))
            {
                // The model edition is closed before deleteModel runs, so the editor is not left
                // open on a model that no longer exists.
                ModelWorkbenchUtil.closeModelEdition(false);
            }

			//	Do the deletion.
			modelEdMgr.deleteModel( rootModel.getIDValue(), RWT.getLocale() );
			
			// Reload the model edition MRU's
			ModelDesignPreferenceHelper.getModelEditionMRUs();
			
			// The navigator is refreshed only after the deletion has run, so the removed model
			// disappears from the view.
			AdminUIUtil.getDataEditionsNavigatorView().refresh();
		}

		// Every path returns null, whether the deletion was refused, cancelled or done.
		return null;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { RootModel.class };
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		
		// One element exactly, since executeAction reads only the first element; an empty or
		// multiple selection disables the action.
		if(pActionSelection.getElements().length == 1){
			return true;
		} else {
			return false;
		} 
	}
	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection){
		return hasReadWriteAccess(pActionSelection);
	}

}
