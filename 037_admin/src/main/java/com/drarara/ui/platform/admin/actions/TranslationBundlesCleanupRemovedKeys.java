/*
 * For each selected translation bundle, builds a model edition manager from core services. It asks
 * the manager for a translation bundles service bound to the bundle's model edition ID and the
 * current session user. That service then removes stale keys for the bundle's own locale. Selected
 * elements of other types are skipped.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.MDAContext;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.md.core.modeledition.TranslationBundlesService;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ModelEditionI18n;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.actions.AbstractMDAAction;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

import java.util.Collections;

/**
 * Removes from the selected translation bundles the keys that no longer exist in the model edition.
 */
public class TranslationBundlesCleanupRemovedKeys extends AbstractMDAAction {

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { ModelEditionI18n.class};
	}

	@Override
	protected boolean isActionAuthorized(final ActionSelection pActionSelection) {
		return hasReadWriteAccess(pActionSelection);
	}


	@Override
	public Object executeAction(final ActionSelection pActionSelection) {
		for (Object obj : pActionSelection.getElements()) {
			if (obj instanceof ModelEditionI18n) {
				ModelEditionI18n current = (ModelEditionI18n) obj;
				// A new manager and service are built for every selected bundle, even when several
				// bundles belong to the same model edition.
				IModelEditionMgr modelEditionMgr = new ModelEditionMgr(MDAContext.instance().getDomainManager(),
						CoreServicesLocator.instance().getComponentRegistryService(),
						CoreServicesLocator.instance().getDashboardDomainService(),
						CoreServicesLocator.instance().getNextGenModelAccessService(),
						CoreServicesLocator.instance().getNextGenModelValidationService(),
						CoreServicesLocator.instance().getPurgeService());
				TranslationBundlesService translationService = modelEditionMgr.createTranslationBundlesService(
						current.getModelEdition().getIDValue(),
						MDASessionContext.instance().getCurrentUser());
					// The singleton set limits cleanup to this bundle's locale. Two bundles of one
					// edition with different locales lead to two separate calls with one locale
					// each.
					translationService.cleanupRemovedKeys(Collections.singleton(current.getLocale()));
			}
		}
		return null;
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// The action is always enabled. With an empty selection the loop does nothing and the
		// method returns null.
		return true;
	}

}
