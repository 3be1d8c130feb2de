/*
 * Remove action that detaches a consolidator by casting the owner to Entity and calling
 * removeConsolidator on it. The object passed for removal is never consulted. AbstractMatcher and
 * Consolidator are the accepted classes.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractMatcher;
import com.drarara.platform.md.domain.model.Consolidator;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Action RemoveConsolidator.
 * 
 * 
 */
public class RemoveConsolidatorAction extends AbstractPojoRemoveAction {

	public void removeDomainSubject(IDomainSubject pOwner,
			IDomainSubject pObjectToRemove) {
		// With a null owner nothing is changed.
		if (pOwner != null) {
			((Entity) pOwner).removeConsolidator();
		}
	}

	public Class<?>[] getAcceptedClasses() {
		return new Class[] { AbstractMatcher.class, Consolidator.class };
	}

}
