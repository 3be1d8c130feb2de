/*
 * Opens the translation bundle import wizard for the selected model edition, after saving the
 * editors of its realm. The edition comes from AbstractCreateAction.getSelectedOwner, and
 * enablement uses the create-action rule for ModelEditionI18n under ModelEdition. Authorization
 * requires READ_WRITE on ModelEditionI18n.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Action allowing import of translation bundles into a selected {@link ModelEdition}.
 * 
 */
public class ImportTranslationBundlesAction extends AbstractMDAAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { ModelEdition.class, DomainRefTreeItem.class };
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		// This is stricter than the export action, which accepts any access except DENIED.
		if (getAccessType(ModelEditionI18n.class) == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
			return true;
		}
		return false;
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		// The owner is cast to ModelEdition, the owner type passed to isCreateActionEnabled.
		final ModelEdition modelEdition = (ModelEdition) AbstractCreateAction.getSelectedOwner(pActionSelection);
		final boolean saved = MDAEditorUtility.saveMDAEditors(modelEdition.getRealmID(), getSite());
		// If saving is not confirmed, the wizard is not opened.
		if (saved) {
			WizardDialog dialog = new WizardDialog(getSite().getShell(), new ImportTranslationBundlesWizard(modelEdition));
			dialog.open();
		}
		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		return AbstractCreateAction.isCreateActionEnabled(pActionSelection, ModelEdition.class, ModelEditionI18n.class);
	}

}
