/*
 * Wizard create action that adds a SqlFunction to a Model through SqlFunctionWizard. The base
 * create action works from the child and owner types declared here.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.SqlFunctionWizard;

public class AddFunctionWizAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return SqlFunctionWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return SqlFunction.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Model.class;
	}
}
