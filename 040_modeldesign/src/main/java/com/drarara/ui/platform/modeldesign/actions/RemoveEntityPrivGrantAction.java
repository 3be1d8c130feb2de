/*
 * Removes an EntityPrivGrant from the ModelPrivGrant that owns it through the owner's remove
 * method. The action accepts only EntityPrivGrant objects.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EntityPrivGrant;
import com.drarara.platform.md.domain.model.ModelPrivGrant;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveEntityPrivGrantAction extends AbstractPojoRemoveAction {

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		if(pOwner != null){
			// Reached only for a non-null owner. That owner must be a ModelPrivGrant, not a Model,
			// or the cast throws ClassCastException.
			ModelPrivGrant modelPrivGrant = (ModelPrivGrant)pOwner;
			modelPrivGrant.removeEntityPrivGrant((EntityPrivGrant)pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{EntityPrivGrant.class};
	}
}
