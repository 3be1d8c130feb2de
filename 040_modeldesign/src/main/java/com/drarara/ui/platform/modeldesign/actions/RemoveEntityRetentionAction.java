/*
 * Removes an EntityRetention from the RetentionPolicy that owns it, delegating to
 * RetentionPolicy.removeEntityRetention. Only EntityRetention objects are accepted.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EntityRetention;
import com.drarara.platform.md.domain.model.RetentionPolicy;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveEntityRetentionAction extends AbstractPojoRemoveAction {

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		if(pOwner != null){
			// Reached only when an owner is given. The owner must be a RetentionPolicy or the cast
			// throws ClassCastException.
			RetentionPolicy lRetentionPolicy=(RetentionPolicy)pOwner;
			lRetentionPolicy.removeEntityRetention((EntityRetention)pObjectToRemove);
		}
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{EntityRetention.class};
	}
}
