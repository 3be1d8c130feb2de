/*
 * Removes a FormView from its owning Entity through Entity.removeFormView. FormView is the only
 * type this action accepts.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveFormViewAction extends AbstractPojoRemoveAction {

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// A null owner leaves everything unchanged. A non-null owner of another type fails at the
		// cast with ClassCastException.
		if(pOwner != null){
			Entity lEntity=(Entity)pOwner;
			lEntity.removeFormView((FormView)pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{FormView.class};
	}

}
