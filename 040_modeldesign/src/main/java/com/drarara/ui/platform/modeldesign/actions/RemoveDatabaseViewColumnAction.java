/*
 * Removes a DatabaseViewColumn from the DatabaseView that owns it by delegating to
 * DatabaseView.removeDatabaseViewColumn. DatabaseViewColumn is the only accepted type.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DatabaseView;
import com.drarara.platform.md.domain.model.DatabaseViewColumn;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveDatabaseViewColumnAction extends AbstractPojoRemoveAction {

	/**
	 * Built once and returned unchanged by each getAcceptedClasses call.
	 */
	private static final Class<?>[] ACCEPTED_CLASS = {DatabaseViewColumn.class};

	@Override
	public Class<?>[] getAcceptedClasses() {
		return ACCEPTED_CLASS;
	}

	@Override
	public void removeDomainSubject(IDomainSubject owner,
			IDomainSubject objectToRemove) {
		// The owner is cast without a null check. A null owner therefore throws
		// NullPointerException at the following call, and an owner of another type throws
		// ClassCastException.
		DatabaseView dbTable = (DatabaseView) owner;
		dbTable.removeDatabaseViewColumn((DatabaseViewColumn) objectToRemove);

	}

}
