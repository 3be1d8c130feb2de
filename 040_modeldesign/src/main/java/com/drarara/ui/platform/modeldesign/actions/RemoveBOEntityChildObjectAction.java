/*
 * Removes either a BOTransition or a BOEntity from the domain model, choosing the owner type by
 * the type of the object being removed.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveBOEntityChildObjectAction extends AbstractPojoRemoveAction{

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		if (pOwner != null) {
			// A BOTransition is removed from a BOEntity owner and a BOEntity from a BusinessObject
			// owner; any other type, or a null owner, leaves the model unchanged.
			if (pObjectToRemove instanceof BOTransition) {
				((BOEntity) pOwner).removeBOTransition((BOTransition) pObjectToRemove);
			} else if (pObjectToRemove instanceof BOEntity) {
				((BusinessObject) pOwner).removeBOEntity((BOEntity) pObjectToRemove);
			}
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return (new Class[] { BOEntity.class, BOTransition.class });
	}
}
