/*
 * Create action that opens ContinuousLoadWizard to add a ContinuousLoad under a DataLocation and
 * focuses the created object. Beyond the base checks, it is enabled for a nav tree item only when
 * that node's ID is the continuous-loads node; other selected element types keep the base result.
 * After creation, an active load is scheduled at its submit interval, the work unit is persisted
 * and the data editions navigator is refreshed.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.repository.domain.repository.ContinuousLoad;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.wizards.ContinuousLoadWizard;

/**
 * Allow a user to define a new continuous load, associated with a data location
 *
 */
public class NewContinuousLoadAction extends AbstractWizCreateAction {

	private static final String NODE_CONTINUOUS_LOADS = "Node_DataLocation_ContinuousLoads";

	public NewContinuousLoadAction() {
		setFocusOnCreatedObject(true);	
	}
	
	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ContinuousLoadWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ContinuousLoad.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return DataLocation.class;
	}
	
	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		boolean enabled =  super.internalIsActionEnabled(pActionSelection);
		if (enabled) {
			Object o = pActionSelection.getFirstElement();
			if (o instanceof DomainRefTreeItem) {
				UINavNodeDef node = ((DomainRefTreeItem)o).getUINavNodeDef();
				// Only the first selected element is checked, so selecting the continuous-loads
				// node of a data location enables the action while any other node of it disables
				// it.
				enabled = NODE_CONTINUOUS_LOADS.equals(node.getNodeID());
			}
		}
		return enabled;
	}
	
	@Override
	protected void performAfterCreate(ModifyActionContext pContext, IDomainSubject pCreatedDomainSubject) {
		super.performAfterCreate(pContext, pCreatedDomainSubject);
		ContinuousLoad newly = (ContinuousLoad) pCreatedDomainSubject;
		// Inactive loads are created but not scheduled.
		if (newly.isActive()) {
			ApplicationContextImpl.instance().getContinuousLoadService()
					.schedule(LoadId.valueOf(newly.getLoadID()), newly.getSubmitInterval());
		}
		// Persists after the base handling and the scheduling, then refreshes the navigator so the
		// new load shows.
		pContext.getWorkUnit().persist();
		AdminUIUtil.getDataEditionsNavigatorView().refresh();
	}

}
