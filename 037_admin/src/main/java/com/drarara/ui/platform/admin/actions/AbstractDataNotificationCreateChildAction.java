/*
 * Enables create-child actions whose owner is a data notification. When the first selected element
 * is a notification, or a reference tree item under one, the action is enabled only if that
 * notification is editable and the inherited check also passes. Any other selection falls back to
 * the inherited check alone.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.DataNotification;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public abstract class AbstractDataNotificationCreateChildAction extends AbstractCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return DataNotification.class;
	}

	@Override
	protected boolean internalIsActionEnabled(ActionSelection actionSelection) {
		// Only the first selected element is inspected, so a mixed selection is judged by its
		// head.
		final Object object = actionSelection.getElements()[0];

		if (object instanceof DataNotification) {
			final DataNotification dataNotification = (DataNotification) object;

			return dataNotification.isEditable()
					&& super.internalIsActionEnabled(actionSelection);
		}

		// A reference tree item stands for a child list, and its parent subject is the owner whose
		// editability is checked.
		if (object instanceof DomainRefTreeItem) {
			final IDomainSubject parent = ((DomainRefTreeItem) object).getParentDomainSubject();

			if (parent instanceof DataNotification) {
				final DataNotification dataNotification = (DataNotification) parent;

				return dataNotification.isEditable()
						&& super.internalIsActionEnabled(actionSelection);
			}
		}

		return super.internalIsActionEnabled(actionSelection);
	}
}
