package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.wizards.AbstractDefineForSelectionWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import org.eclipse.jface.wizard.WizardDialog;

/**
 * Define action that edits the selected objects in a wizard: the wizard edits a copy of the first
 * one in a nested work unit of the editor that shows them, and copies the result onto each.
 */
public abstract class AbstractWizDefineAction extends AbstractDefineAction {

	/**
	 * @return the class of the wizard; it needs a public constructor without parameters
	 */
	@SuppressWarnings("rawtypes")
	public abstract Class<? extends AbstractDefineForSelectionWizard> getWizardClass();

	/**
	 * Opens the editor of the selection when none shows it, then the wizard.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object executeAction(ActionSelection pActionSelection) {
		IDomainSubject first = (IDomainSubject) pActionSelection.getFirstElement();
		// The editor is looked up by the closest editable owner, not by the selected object
		// itself.
		IDomainSubject editable = MDAEditorUtility.getClosestEditableOwner(first);
		AbstractDomainEditor editor = MDAEditorUtility.getEditorForEditableDomainSubject(editable, getSite());
		if (editor == null) {
			// No editor shows the owner yet: the page of the first element is opened and the
			// lookup repeated; still none ends the action.
			MDAEditorUtility.openEditorPage(first, getSite());
			editor = MDAEditorUtility.getEditorForEditableDomainSubject(editable, getSite());
			if (editor == null) {
				return null;
			}
		}
		AbstractDefineForSelectionWizard wizard;
		try {
			wizard = getWizardClass().getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the wizard " + getWizardClass().getName(), e); //$NON-NLS-1$
		}
		// The wizard gets the whole selection and the editor.
		wizard.init(pActionSelection, editor);
		new WizardDialog(getSite().getShell(), wizard).open();
		// Null whatever the dialog returned.
		return null;
	}
}
