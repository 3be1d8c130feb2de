/*
 * Removes an AppFolder from its owning Application; accepts AppFolder selections only.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveAppFolderAction extends AbstractPojoRemoveAction{
	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove){
		// A null owner makes this a no-op; any other owner must be an Application or the cast
		// fails.
		if (pOwner != null){
			((Application)pOwner).removeAppFolder((AppFolder)pObjectToRemove);
        }
    }
	
	@Override
	public Class<?>[] getAcceptedClasses(){
		return (new Class[]{AppFolder.class});
	}
}
