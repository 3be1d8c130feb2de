/*
 * Deactivates the selected continuous loads: each is marked inactive and unscheduled from the load
 * service, then the change is persisted. The action is enabled only when every selected load is
 * still active. The work unit comes from an open editor on the first selection's editable owner
 * when there is one; otherwise a fresh unit is created and closed here.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.services.load.ContinuousLoadService;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractDefineAction;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.AdminUIUtil;

public class DeactivateContinuousLoadAction extends AbstractDefineAction {

	private static final Class<?>[] ACCEPTED_CLASS = new Class<?>[] { ContinuousLoad.class };

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection pActionSelection) {

		if (super.internalIsActionEnabled(pActionSelection)) {

			// Any inactive load, or one whose state cannot be read because the object is no longer
			// found, disables the action for the whole selection.
			for (final ContinuousLoad subject : pActionSelection
					.getElements(ContinuousLoad[].class)) {
				try {
					if (!subject.isActive()) {
						return false;
					}
				} catch (ObjMgrObjectNotFoundException ex) {
					return false;
				}
			}
		} else {
			return false;
		}

		return true;
	}

	@Override
	public Object executeAction(ActionSelection pActionSelection) {

		final ContinuousLoadService service = ApplicationContextImpl.instance()
				.getContinuousLoadService();
		IWorkUnit unit = null;
		AbstractDomainEditor editor = null;

		// Only the first selected element picks the editor and, failing that, the realm of the new
		// work unit.
		final IDomainSubject potentialEditorSubject = MDAEditorUtility
				.getClosestEditableOwner((IDomainSubject) pActionSelection
						.getFirstElement());
		if (potentialEditorSubject != null) {
			editor = MDAEditorUtility
					.getEditorForEditableDomainSubject(potentialEditorSubject,
							getSite());
			if (editor != null) {
				// When the editor's work unit has a nested unit, that nested unit is used instead
				// of the top-level one.
				unit = editor.getWorkUnit().hasNested() ? editor.getWorkUnit()
						.getNestedWorkUnit() : editor.getWorkUnit();
			}
		}
		if (unit == null) {
			// Without an open editor, the loads are read afresh in a new work unit, closed after
			// its persist.
			unit = MDASessionContext.instance().createWorkUnit(
					((ContinuousLoad) pActionSelection.getFirstElement()).getRealmID(), null);
		}

		for (final ContinuousLoad subject : pActionSelection
				.getElements(ContinuousLoad[].class)) {
			// The flag is set on the copy of the unit that is persisted.
			unit.getObjectByID(ContinuousLoad.class, subject.getIDValue()).setActive(false);
			// Unscheduling happens immediately, the inactive flag is persisted below.
			service.unschedule(LoadId.valueOf(subject.getLoadID()));
		}

		unit.persist();
		// An editor's unit stays open and the editor is refreshed to show the change; only a unit
		// created in this method is closed.
		if (editor != null) {
			editor.refresh();
		} else {
			unit.close();
		}
		AdminUIUtil.getDataEditionsNavigatorView().refresh();
		return Boolean.TRUE;
	}

}
