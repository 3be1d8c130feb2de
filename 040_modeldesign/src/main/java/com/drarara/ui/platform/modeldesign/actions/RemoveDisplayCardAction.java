/*
 * Removes a DisplayCard from its owning Entity through Entity.removeDisplayCard. The action
 * accepts only DisplayCard objects.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DisplayCard;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveDisplayCardAction extends AbstractPojoRemoveAction {

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// A null owner skips the removal. Any other owner must be an Entity or the cast throws
		// ClassCastException.
		if(pOwner != null){
			Entity lEntity=(Entity)pOwner;
			lEntity.removeDisplayCard((DisplayCard)pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{DisplayCard.class};
	}
}
