/*
 * Creates a ModelDiagram inside a Model and hands data entry to ModelDiagramWizard. The class
 * consists only of the three class overrides used by AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.ModelDiagramWizard;

/**
 * Wizard to create a new model diagram
 *
 */
public class NewModelDiagramWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// Model is the owner shared here with entities, LOV types, jobs, edition variables and
		// named queries.
		return Model.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ModelDiagram.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return ModelDiagramWizard.class;
	}
}
