package com.drarara.ui.commons.mda.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.EditorDisplayElement;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.HashSet;
import java.util.Set;

/**
 * This abstract action class is an extension of AbstractMDAAction, specifically
 * oriented towards delete action. It provides a generic way to delete objects
 * and make the workunits persist.
 */

public abstract class AbstractRemoveAction extends AbstractMDAAction {

	protected class RemoveContext {
		private IDomainSubject mObjectToRemove;
		private IWorkUnit mWorkUnit;
		private AbstractDomainEditor mEditor;
		private boolean mWorkUnitCreated = false;
		private boolean mMustCloseEditor = false;
		private boolean mMustChangeEditorPage = false;

		public IDomainSubject getObjectToRemove() {
			return mObjectToRemove;
		}

		public IWorkUnit getWorkUnit() {
			return mWorkUnit;
		}

		public AbstractDomainEditor getEditor() {
			return mEditor;
		}

		public boolean mustCloseEditor() {
			return mMustCloseEditor;
		}

		public boolean mustChangeEditorPage() {
			return mMustChangeEditorPage;
		}

		public boolean isNewWorkUnit() {
			return mWorkUnitCreated;
		}

	}

	/**
	 * Computes the context of the Action, to be used later by performBeforeRemove
	 * and performAfterRemove.
	 * 
	 * @param pActionSelection
	 *            the objects to delete
	 * @return the context data of the computation.
	 * 
	 */
	protected Set<RemoveContext> getActionContextSet(ActionSelection pActionSelection) {

		if (!isActionEnabled(pActionSelection)) {
			throw new RuntimeException("Cannot get context of a remove action if action selection is not valid.");
		}

		// One context per selected object, each with its own work unit unless the selection
		// supplies a shared one.
		Set<RemoveContext> context = new HashSet<RemoveContext>();

		for (Object obj : pActionSelection.getElements()) {
			IDomainSubject objectToRemove = (IDomainSubject) obj;

			RemoveContext removeContext = new RemoveContext();

			IDomainSubject potentialEditorSubject = MDAEditorUtility.getClosestEditableOwner(objectToRemove);
			// CASE 1: the object to remove is itself its closest editable owner
			if (potentialEditorSubject == objectToRemove) {
				removeContext.mEditor = MDAEditorUtility.getEditorForEditableDomainSubject(objectToRemove, getSite());
				if (removeContext.mEditor != null) {
					removeContext.mMustCloseEditor = true;
				}
				if (pActionSelection instanceof MDAActionSelection
						&& ((MDAActionSelection) pActionSelection).useCurrentWorkUnit()) {
					removeContext.mWorkUnit = ((MDAActionSelection) pActionSelection).getWorkUnit();
					removeContext.mWorkUnitCreated = false;
				} else {
					removeContext.mWorkUnit = MDASessionContext.instance().createWorkUnit(objectToRemove.getRealmID(), null);
					removeContext.mWorkUnitCreated = true;
				}

			} else {
				if (pActionSelection instanceof MDAActionSelection
						&& ((MDAActionSelection) pActionSelection).useCurrentWorkUnit()) {
					removeContext.mWorkUnit = ((MDAActionSelection) pActionSelection).getWorkUnit();
					removeContext.mWorkUnitCreated = false;
				} else {
					// A dependant is removed through its owner's editor unit, and that editor
					// moves to the owner's page if it is currently showing the dependant.
					removeContext.mEditor = MDAEditorUtility.getEditorForEditableDomainSubject(potentialEditorSubject,
							getSite());
					if (removeContext.mEditor != null) {
						removeContext.mWorkUnit = (removeContext.mEditor.getWorkUnit().hasNested())
								? removeContext.mEditor.getWorkUnit().getNestedWorkUnit()
								: removeContext.mEditor.getWorkUnit();
						removeContext.mWorkUnitCreated = false;
						Object selectedObject = removeContext.mEditor.getSelectedObject();
						if (selectedObject instanceof IDomainSubject) {
							IDomainSubject displayedObject = (IDomainSubject) selectedObject;
							if (selectedObject != null && displayedObject.getIDValue().equals(objectToRemove.getIDValue())) {
								removeContext.mMustChangeEditorPage = true;
							}
						}
					} else {
						removeContext.mWorkUnit = MDASessionContext.instance().createWorkUnit(objectToRemove.getRealmID(),
								null);
						removeContext.mWorkUnitCreated = true;
					}
				}
			}

			// The object to remove is the work-unit instance, looked up by class and ID.
			removeContext.mObjectToRemove = (IDomainSubject) removeContext.mWorkUnit
					.getObjectByID(objectToRemove.getClass(), objectToRemove.getIDValue());

			context.add(removeContext);

		}
		return context;
	}

	/**
	 * This method is to be executed by Abstract Actions that extends
	 * AbstractRemoveAction before effectively removing objects. It closes the
	 * editors of the removed objects, or moves the editors displaying them to
	 * their owner's page.
	 * 
	 * @param pContextSet
	 *            the context of the action, computed by getActionContextSet
	 */
	protected void performBeforeRemove(Set<RemoveContext> pContextSet) {
		for (RemoveContext context : pContextSet) {
			if (context.mustCloseEditor()) {
				getSite().getPage().closeEditor(context.getEditor(), true);
			} else if (context.mustChangeEditorPage()) {
				context.getEditor().showDomainSubjectElement(
						EditorDisplayElement.pageDisplay(context.getObjectToRemove().getOwner()));
			}
		}

	}

	/**
	 * This method is to be executed by Abstract Actions that extends
	 * AbstractRemoveAction after effectively removing objects. It persists and
	 * closes the workunits created by the action.
	 * 
	 * @param pContextSet
	 *            the context of the action, computed by getActionContextSet
	 */
	protected void performAfterRemove(Set<RemoveContext> pContextSet) {

		for (RemoveContext context : pContextSet) {
			if (context.isNewWorkUnit()) {
				// Only units created by this action are persisted here, and they are closed even
				// when persist fails; editor units are left for the user to save.
				try {
					context.getWorkUnit().persist();
				} finally {
					context.getWorkUnit().close();
				}
			} else {
				if (!context.mMustCloseEditor){
					context.getEditor();
				}
			}
		}

	}
	
	@Override
	protected final boolean internalIsActionEnabled(ActionSelection pActionSelection) {
		
		// The action is enabled only if the selection is not empty, holds a
		// single domain subject class, and that class is accepted.
		if (pActionSelection.isEmpty()) {
			return false;
		}

		// Only selections of a single class are allowed.
		if (pActionSelection.getSelectedClasses().size() != 1) {
			return false;
		}

		Class<?> selectedClass = pActionSelection.getSelectedClasses().iterator().next();

		// A valid selection must allow only domain subjects since we are
		// deleting domain subjects.

		try {
			// asSubclass throws for classes that are not domain subjects, and the action is then
			// disabled.
			selectedClass.asSubclass(IDomainSubject.class);
		} catch (ClassCastException cce) {
			return false;
		}

		Class<?>[] acceptedClasses = getAcceptedClasses();

		// Matching is by exact class; a subclass of an accepted class is not accepted.
		for (Class<?> acceptedClass : acceptedClasses) {
			if (acceptedClass.equals(selectedClass)) {
				return true;
			}
		}

		return false;

	}

	@Override
	protected boolean isActionAuthorized(ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
		
	}

}
