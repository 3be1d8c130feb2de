/*
 * Binds the inherited wizard-based create action to DatabaseViewColumn children of a DatabaseView,
 * edited in DatabaseViewColumnWizard. Only the three type hooks are overridden, and the rest comes
 * from AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DatabaseViewColumnWizard;

public class NewDatabaseViewColumnWizAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DatabaseViewColumnWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DatabaseViewColumn.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return DatabaseView.class;
	}

}
