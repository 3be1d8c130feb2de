/*
 * Removes a ComplexType from the Model that owns it through Model.removeComplexType. ComplexType
 * is the only type this action accepts.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveComplexTypeAction extends AbstractPojoRemoveAction {

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// Removal runs only when an owner is given. A non-Model owner fails at the cast with
		// ClassCastException.
		if(pOwner != null){
			Model lModel = (Model)pOwner;
			lModel.removeComplexType((ComplexType)pObjectToRemove);
		}

	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{ComplexType.class};
	}
}
