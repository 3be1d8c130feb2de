/*
 * Adds a built-in filter to a FormCollection. The owner type is FormCollection, the created child
 * is FormCollectionBuiltInFilter, and NewFormCollectionBuiltInFilterWizard supplies the wizard,
 * with all creation logic coming from AbstractWizCreateAction.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormCollection;
import com.drarara.platform.md.domain.model.FormCollectionBuiltInFilter;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.NewFormCollectionBuiltInFilterWizard;

/**
 * Action to create a filter on a collection
 */
public class NewFormCollectionBuiltInFilterAction extends AbstractWizCreateAction{

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return NewFormCollectionBuiltInFilterWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FormCollectionBuiltInFilter.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		// Only this owner class ties the action to collections; no selection, accepted-class or
		// enablement rule is overridden here.
		return FormCollection.class;
	}


}
