/*
 * Opens the translation bundle export dialog for one model edition and a list of its translations.
 * executeAction accepts three selection shapes. With ModelEditionI18n items, the edition of the
 * first item is used and only the selected translations are exported. With a ModelEdition, or a
 * DomainRefTreeItem whose parent subject is the edition, every translation of that edition is
 * exported. Enablement accepts either the create-action rule from AbstractCreateAction or any set
 * of translations that share one edition.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.admin.wizards.ExportTranslationBundlesDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Action allowing export of {@link ModelEditionI18n} as translation bundles.
 * 
 */
public class ExportTranslationBundlesAction extends AbstractMDAAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { ModelEdition.class, DomainRefTreeItem.class, ModelEditionI18n.class };
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		// Unlike the import action, which needs READ_WRITE, export is authorized by any access
		// except DENIED.
		if (getAccessType(ModelEditionI18n.class) != IMDASecurityProvider.MDAAccessType.DENIED) {
			return true;
		}
		return false;
	}

	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		ModelEdition me = null;
		final List<ModelEditionI18n> selectedModelEditionI18n = new ArrayList<>();
		if (pActionSelection.getSelectedClasses().equals(Collections.singleton(ModelEditionI18n.class))) {
			// Selection of ModelEditionI18n
			for (final Object selectedObj : pActionSelection.getElements()) {
				final ModelEditionI18n selectedI18n = (ModelEditionI18n) selectedObj;
				// Only the first element sets the edition; internalIsActionEnabled accepts a
				// translation selection only when all items share that edition.
				if (me == null) {
					me = selectedI18n.getModelEdition();
				}
				selectedModelEditionI18n.add(selectedI18n);
			}
		} else {
			// Selection of ModelEdition or DomainRefTreeItem representing ModelEdition
			if (pActionSelection.getSelectedClasses().equals(Collections.singleton(ModelEdition.class))) {
				// Selection of ModelEdition
				me = (ModelEdition) pActionSelection.getFirstElement();
			} else
				if (pActionSelection.getSelectedClasses().equals(Collections.singleton(DomainRefTreeItem.class))) {
					// Selection of DomainRefTreeItem representing ModelEdition
					me = (ModelEdition) ((DomainRefTreeItem) pActionSelection.getFirstElement()).getParentDomainSubject();
				}
			// In both edition cases the full translation list of the edition is exported, not a
			// subset.
			selectedModelEditionI18n.addAll(me.getTranslations());
		}

		// The dialog receives the edition together with the exact translation list built above.
		final ExportTranslationBundlesDialog wizard = new ExportTranslationBundlesDialog(getSite().getShell(), me, selectedModelEditionI18n);
		wizard.open();
		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		if (AbstractCreateAction.isCreateActionEnabled(pActionSelection, ModelEdition.class, ModelEditionI18n.class)) {
			return true;
		}

		if (pActionSelection.getSelectedClasses().equals(Collections.singleton(ModelEditionI18n.class))) {
			// Selection of ModelEditionI18n
			ModelEdition parentME = null;
			for (final Object selectedObj : pActionSelection.getElements()) {
				final ModelEditionI18n selectedI18n = (ModelEditionI18n) selectedObj;
				// Compares each item's edition with the first one: translations of A, A and A
				// enable the action, while A followed by B returns false at the second item.
				if (parentME == null) {
					parentME = selectedI18n.getModelEdition();
				} else if (!parentME.equals(selectedI18n.getModelEdition())) {
					return false;
				}
			}
			return true;
		}
		// A selection that fails the create rule and is not made only of translations leaves the
		// action disabled.
		return false;
	}

}
