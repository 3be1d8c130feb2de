/*
 * Wizard create action that runs NavigationItemWizard. It declares an AbstractNavigationGroup
 * child under a NavigationConfig owner. It accepts the abstract, folder and plain navigation group
 * types. It overrides enablement so that the action depends on the single selected element's type
 * rather than on the base check.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.NavigationConfig;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.NavigationItemWizard;

public class AddNavigationItemAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NavigationItemWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return AbstractNavigationGroup.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return NavigationConfig.class;
	}
	@Override
	public Class<?>[] getAcceptedClasses() {
		// Lists all three group types so that a selection of any of them is accepted by the
		// framework.
		return new Class[]{
			AbstractNavigationGroup.class,
			FolderNavigationGroup.class,
			NavigationGroup.class
		};
	}
	@Override
	protected boolean internalIsActionEnabled(ActionSelection actionSelection) {
		Object[] sel = actionSelection.getElements();
		// Enabled only when exactly one element is selected and that element is a NavigationGroup
		// or a NavigationItem; empty or multiple selections return false.
		if (sel.length==1
				&& (sel[0] instanceof NavigationGroup
						|| sel[0] instanceof NavigationItem)) {					
			return true;
		}
		return false;
	}
}
