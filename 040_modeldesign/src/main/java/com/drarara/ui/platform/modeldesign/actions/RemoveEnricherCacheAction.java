/*
 * Removes an EnricherCache from the Model that owns it, delegating the detach to
 * Model.removeEnricherCache. The action accepts EnricherCache objects only.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EnricherCache;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveEnricherCacheAction extends AbstractPojoRemoveAction {

	/**
	 * Created once and returned as the same array by each getAcceptedClasses call.
	 */
	private static final Class<?>[] ACCEPTED_CLASS = {EnricherCache.class};

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}

	@Override
	public void removeDomainSubject(IDomainSubject owner,
			IDomainSubject objectToRemove) {
		// The owner is cast with no null check. A null owner throws NullPointerException at the
		// call below, and an owner of the wrong type throws ClassCastException.
		Model model = (Model) owner;
		model.removeEnricherCache((EnricherCache) objectToRemove);

	}

}
