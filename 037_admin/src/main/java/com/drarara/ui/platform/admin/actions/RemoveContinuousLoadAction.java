/*
 * Removes continuous loads from their data location and unschedules each load first.
 * performBeforeRemove unschedules every load by its load ID and then defers to the parent step.
 * removeDomainSubject detaches the load from the owning DataLocation. performAfterRemove gathers
 * the distinct editors involved and runs the parent's after-remove step. It then closes each of
 * those editors, persists its work unit, and finally refreshes the data editions navigator.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;
import com.drarara.ui.commons.mda.actions.AbstractRemoveAction;
import com.drarara.ui.commons.mda.editors.AbstractDomainEditor;
import com.drarara.ui.platform.admin.AdminUIUtil;

import java.util.HashSet;
import java.util.Set;

public class RemoveContinuousLoadAction extends AbstractPojoRemoveAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { ContinuousLoad.class };
	}

	@Override
	public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
		((DataLocation) pOwner).removeAbstractLoad((ContinuousLoad) pObjectToRemove);
	}

	@Override
	protected void performBeforeRemove(final Set<RemoveContext> pContextSet) {

		for (final RemoveContext removeContext : pContextSet) {
			final long loadId = ((ContinuousLoad) removeContext.getObjectToRemove()).getLoadID();
			// Unscheduling happens before the parent's before-remove step, and so before the load
			// is detached from its data location.
			ApplicationContextImpl.instance().getContinuousLoadService().unschedule(LoadId.valueOf(loadId));
		}

		super.performBeforeRemove(pContextSet);
	}

	@Override
	protected void performAfterRemove(final Set<RemoveContext> pContextSet) {
		// Find unique set of editors to save

		final Set<AbstractDomainEditor> editorToSave = new HashSet<>();
		for (final AbstractRemoveAction.RemoveContext removeContext : pContextSet) {
			if (removeContext.getEditor() != null) {
				editorToSave.add(removeContext.getEditor());
			}
		}
		super.performAfterRemove(pContextSet);
		for (final AbstractDomainEditor abstractDomainEditor : editorToSave) {
			// Each editor is closed and then its work unit is persisted; this happens only after
			// the parent's after-remove step has run.
			abstractDomainEditor.close(false);
			abstractDomainEditor.getWorkUnit().persist();
		}

		AdminUIUtil.getDataEditionsNavigatorView().refresh();
	}

}
