/*
 * Removes an EnricherCacheParam from its owning EnricherCache through
 * EnricherCache.removeEnricherCacheParam. The accepted-class list holds only EnricherCacheParam.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.EnricherCacheParam;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveEnricherCacheParamAction extends AbstractPojoRemoveAction {

	@Override
	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove) {
		// Removal runs only when an owner is present; a null owner is silently ignored. A
		// non-EnricherCache owner fails at the cast with ClassCastException.
		if(pOwner != null){
		EnricherCache lEnricherCache = (EnricherCache)pOwner;
		lEnricherCache.removeEnricherCacheParam((EnricherCacheParam)pObjectToRemove);
		}

	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{EnricherCacheParam.class};
	}

}
