/*
 * Removes a BusinessObject from its owning Model; accepts BusinessObject selections only.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveBusinessObjectAction extends AbstractPojoRemoveAction{
	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove){
		// A null owner makes this a no-op; any other owner must be a Model or the cast fails.
		if (pOwner != null){
			((Model)pOwner).removeBusinessObject((BusinessObject)pObjectToRemove);
        }
    }
	
	@Override
	public Class<?>[] getAcceptedClasses(){
		return (new Class[]{BusinessObject.class});
	}
}
