/*
 * Binds the inherited wizard-based create action to DatabaseView children of a Model, edited in
 * DatabaseViewWizard. Only the owner, child and wizard types are supplied, and the rest is
 * inherited.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DatabaseViewWizard;

public class NewDatabaseViewWizAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DatabaseViewWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DatabaseView.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Model.class;
	}
	
}
