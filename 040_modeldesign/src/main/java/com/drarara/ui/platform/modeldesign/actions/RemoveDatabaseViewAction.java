/*
 * Removes a DatabaseView from its owning Model through Model.removeDatabaseView. The action
 * accepts DatabaseView objects only.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveDatabaseViewAction extends AbstractPojoRemoveAction {
	/**
	 * Single shared array returned by every getAcceptedClasses call.
	 */
	private static final Class<?>[] ACCEPTED_CLASS = {DatabaseView.class};

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}

	@Override
	public void removeDomainSubject(IDomainSubject owner,
			IDomainSubject objectToRemove) {
		// There is no null guard here: a null owner throws NullPointerException at the remove
		// call, and a non-Model owner throws ClassCastException at the cast.
		Model model = (Model) owner;
		model.removeDatabaseView((DatabaseView) objectToRemove);

	}

}
