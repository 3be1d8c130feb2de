/*
 * Base for actions that change an owner of the selected item inside a work unit. getActionContext
 * finds the owner from the first element, either a domain subject or the parent of a reference
 * tree node. It picks the unit in order: that of an open editor on the closest editable owner,
 * then the one carried by an MDAActionSelection, else a new one flagged as created. The owner is
 * then reloaded through that unit. performAfterFix opens an editor only when the unit was created
 * here.
 */
package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.Collections;

public abstract class AbstractModifyAction extends AbstractMDAAction {
	
	protected ModifyActionContext getActionContext(ActionSelection actionSelection) {
		// Callers must only ask for a context when the action is enabled; otherwise this throws.
		if (!isActionEnabled(actionSelection)) {
			throw new RuntimeException("Cannot invoke getActionContext on an action that is disabled");
		}

		ModifyActionContext context = new ModifyActionContext();
		context.setActionSelection(actionSelection);

		
		try {
			boolean workUnitCreated = false;
			AbstractDomainEditor editor = null;
			
			// Owner we want to edit. May be a dependant
			IDomainSubject selectedOwner = getSelectedOwner(actionSelection);
			
			// With no owner, such as a reference node without a parent, the context holds only the
			// selection.
			if (selectedOwner != null) {
				
				IWorkUnit unit = null;
				// CASE 1: use the work unit of the editor opened on the closest editable owner, if any
				
				IDomainSubject potentialEditorSubject = MDAEditorUtility.getClosestEditableOwner(selectedOwner);
				if (potentialEditorSubject != null){
					editor = MDAEditorUtility.getEditorForEditableDomainSubject(potentialEditorSubject, getSite());
					if (editor != null){
						unit = (editor.getWorkUnit().hasNested()) ? editor.getWorkUnit().getNestedWorkUnit():editor.getWorkUnit();
					}
				}
				else {
					IDomainSubject ownerEditableOwner = MDAEditorUtility.getClosestEditableOwner(selectedOwner);
					AbstractDomainEditor ownerEditor = MDAEditorUtility.getEditorForEditableDomainSubject(ownerEditableOwner, getSite());
					
					// When no editor unit is reused, a dirty editor is saved first; if saving does
					// not succeed the method returns null, not a context.
					if (ownerEditor != null && ownerEditor.isDirty()) {
						if (!MDAEditorUtility.saveEditors(getSite(), Collections.singletonList(ownerEditor))) {
							return null;
						}
					}
				}
				
				if (unit == null) {
					// CASE 2: fall back to the work unit carried by the selection
					if (actionSelection instanceof MDAActionSelection){

						IWorkUnit tempunit = ((MDAActionSelection) actionSelection).getWorkUnit();
						if (tempunit instanceof WorkUnit){
							// A concrete WorkUnit with a nested unit yields its nested unit,
							// fetched or created; any other IWorkUnit is used as it is.
							unit = (((WorkUnit)tempunit).hasNested()) ? ((WorkUnit)tempunit).getOrCreateNestedWorkUnit():tempunit;
						}
						else {
							unit = tempunit;
						}
					}
				}
				
				if (unit == null) {
					// CASE 3: nothing is linked to current selection; create a new workunit.
					unit = MDASessionContext.instance().createWorkUnit(selectedOwner.getRealmID(), null);
					// Only this branch sets the flag; units from an editor or the selection leave
					// it false.
					workUnitCreated = true;
				}
				
				// Get the owner that needs to be updated
				IDomainSubject actualDirectOwner = (IDomainSubject) unit.getObjectByID(selectedOwner.getClass(), selectedOwner.getIDValue());
				
				// The owner stored is the unit's own instance, looked up by class and ID, not the
				// selected object.
				context.setEditor(editor);
				context.setOwner(actualDirectOwner);
				context.setWorkUnit(unit);
				context.setWorkUnitCreated(workUnitCreated);
				
			}
		} catch (Exception e) {
			EditorUtility.handleException(
					getSite().getShell(),
					"Oops", e);
		}
		return context;
		
	}

	/**
	 * Any first element that is neither a domain subject nor a reference tree node throws.
	 */
	public static IDomainSubject getSelectedOwner(ActionSelection actionSelection) {
		IDomainSubject selectedOwner = null;
		
		if (actionSelection.getFirstElement() instanceof IDomainSubject)
		{
			selectedOwner = (IDomainSubject) actionSelection.getFirstElement();
		}
		else if (actionSelection.getFirstElement() instanceof DomainRefTreeItem)
		{
			selectedOwner = getParentForRefNode((DomainRefTreeItem) actionSelection.getFirstElement());
		}
		else {
			throw new RuntimeException("Something's wrong with isActionEnabled since it returned an object that is neither a domain subject nore a node!");
		}
		return selectedOwner;
	}
	
	private static IDomainSubject getParentForRefNode(DomainRefTreeItem pRefNode) {
		IDomainSubject parent = null;
		if (pRefNode.getParentDomainSubject() != null) {
			parent = pRefNode.getParentDomainSubject();
		}
		
		return parent;
	}

	/**
	 * Opens an editor on the created domain subject when the action created its own work unit.
	 * 
	 * @param context
	 * @param pCreatedDomainSubject
	 */
	protected void performAfterFix(ModifyActionContext context, IDomainSubject pCreatedDomainSubject) {
		// Nothing opens when the unit came from an editor or the selection; the cast needs the
		// created unit to be a concrete WorkUnit.
		if (pCreatedDomainSubject != null && context.isNewWorkUnit()) {
			IDomainSubject actualEditableOwner = MDAEditorUtility.getClosestEditableOwner(pCreatedDomainSubject);
			
			MDAEditorUtility.editDomainSubject(getSite(), (WorkUnit) context.getWorkUnit(), actualEditableOwner, 
					pCreatedDomainSubject, true);
		}
	}

}
