/*
 * Activates the continuous loads selected in the admin tree. The enablement check allows this only
 * when every selected load is inactive and its data location job has no deployment history.
 * Execution marks each load active in a work unit and schedules it with the continuous load
 * service. The work unit comes from an open editor on the closest editable owner when there is
 * one; otherwise a new unit is created and closed after persisting. The navigator is refreshed
 * last.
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

public class ActivateContinuousLoadAction extends AbstractDefineAction {

	private static final Class<?>[] ACCEPTED_CLASS = {
		ContinuousLoad.class
	};

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		if (super.internalIsActionEnabled(pActionSelection)) {
			// A single load that is already active, missing from the store, or whose job has a
			// deployment history disables the action for the whole selection.
			for (final ContinuousLoad contLoad : pActionSelection.getElements(ContinuousLoad[].class)) {
				try {
					if (contLoad.isActive()) {
						return false;
					}
				} catch (final ObjMgrObjectNotFoundException e) {
					return false;
				}
				if (contLoad.getDataLocationJob().getDeploymentHistory() != null) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		final ContinuousLoadService contLoadService = ApplicationContextImpl.instance().getContinuousLoadService();
		IWorkUnit workUnit = null;
		AbstractDomainEditor editor = null;
		final IDomainSubject potentialEditorSubject =
				MDAEditorUtility.getClosestEditableOwner((IDomainSubject) pActionSelection.getFirstElement());
		if (potentialEditorSubject != null) {
			editor = MDAEditorUtility
					.getEditorForEditableDomainSubject(potentialEditorSubject, getSite());
			if (editor != null) {
				// When the editor's unit has a nested unit, changes go there, so they land in the
				// copy the editor is working on.
				workUnit = editor.getWorkUnit().hasNested()
						? editor.getWorkUnit().getNestedWorkUnit()
								: editor.getWorkUnit();
			}
		}
		if (workUnit == null) {
			// Without an open editor, the loads are read afresh in a new work unit, closed after its
			// persist.
			workUnit = MDASessionContext.instance().createWorkUnit(
					((ContinuousLoad) pActionSelection.getFirstElement()).getRealmID(), null);
		}
		// Each load is marked active, in the copy of the unit that is persisted, and scheduled with
		// its own submit interval.
		for (final ContinuousLoad contLoad : pActionSelection.getElements(ContinuousLoad[].class)) {
			workUnit.getObjectByID(ContinuousLoad.class, contLoad.getIDValue()).setActive(true);
			// Scheduling goes through the service directly and takes the load ID and interval from
			// the selected objects, not from the unit's copy.
			contLoadService
					.schedule(LoadId.valueOf(contLoad.getLoadID()), contLoad.getSubmitInterval());
		}
		workUnit.persist();
		// The editor owns its unit, so it is only refreshed; a unit created here is closed
		// instead.
		if (editor != null) {
			editor.refresh();
		} else {
			workUnit.close();
		}
		AdminUIUtil.getDataEditionsNavigatorView().refresh();
		return Boolean.TRUE;
	}

}
