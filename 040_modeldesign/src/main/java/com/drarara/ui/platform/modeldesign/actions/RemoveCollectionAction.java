/*
 * Removes a CollectionView from its owning Entity by delegating to Entity.removeCollectionView.
 * The accepted-class list holds only CollectionView.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.CollectionView;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveCollectionAction extends AbstractPojoRemoveAction {

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// A null owner ends the call without effect. A null object to remove still passes the cast
		// and reaches the Entity as null.
		if(pOwner != null){
			Entity lEntity = (Entity)pOwner;
			lEntity.removeCollectionView((CollectionView)pObjectToRemove);
		}
	}
	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{CollectionView.class};
	}
}
