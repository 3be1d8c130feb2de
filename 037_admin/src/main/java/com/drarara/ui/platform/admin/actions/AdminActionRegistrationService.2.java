package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.IMDAContext;
import com.drarara.commons.mda.metadata.ui.UIActionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.ui.commons.mda.actions.UIActionDefLabelProvider;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.admin.views.AdminOverviewElementFactory;
import com.drarara.ui.platform.product.ActionImageProviderImpl;
import com.drarara.ui.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.views.IOverviewElementFactory;

/**
 * 
 * 
 * Admin Action registration service 
 * 
 */
public class AdminActionRegistrationService {
	/**
	 * Set by the constructor, so the last instance created wins; getActionCache fails with a
	 * NullPointerException if called before any instance exists.
	 */
	private static AdminActionRegistrationService sInstance;
	private IActionCache mActionCache;
	private IMDAContext mMDAContext;
	private IConfiguredMDAContextProvider mMetaRegService;
	private IOverviewElementFactory mOverviewElementFactory;

	public AdminActionRegistrationService() {
		sInstance = this;
	}

	/**
	 * Returns null until an action cache has been bound, or after it has been unbound.
	 */
	public static IActionCache getActionCache() {
		return sInstance.mActionCache;
	}

	/**
	 * Each bind stores its service and then tries to register, so actions are registered once the
	 * last of the three services arrives, in any binding order.
	 */
	public void bindMDAContext(final IMDAContext pContext) {
		this.mMDAContext = pContext;
		registerActions();
	}

	/**
	 * Unregistering must run before the reference is cleared, because unregisterActions needs all
	 * three services to be present.
	 */
	public void unbindMDAContext(final IMDAContext pContext) {
		unregisterActions();
		this.mMDAContext = null;
	}

	public void bindActionCache(final IActionCache pActionCache) {
		this.mActionCache = pActionCache;
		registerActions();
	}

	public void unbindActionCache(final IActionCache pActionCache) {
		unregisterActions();
		this.mActionCache = null;
	}

	public void bindMetaRegService(final IConfiguredMDAContextProvider pMetaRegService) {
		this.mMetaRegService = pMetaRegService;
		registerActions();
	}

	public void unbindMetaRegService(final IConfiguredMDAContextProvider pMetaRegService) {
		unregisterActions();
		this.mMetaRegService = null;
	}

	/**
	 * Does nothing until the action cache, the MDA context and the meta registration service are
	 * all bound.
	 */
	private void registerActions() {
		if (this.mActionCache != null && this.mMDAContext != null && this.mMetaRegService != null) {
			// Called only for its side effect of making sure the activator exists before actions
			// are added.
			ProductUIActivator.instance();
			final UIMetaModel uiMeta = this.mMDAContext.getDomainManager().getMetadata("com.drarara.mda.domain.repository")
					.getUIMetaModel();
			final UIActionDefLabelProvider labelProv = new UIActionDefLabelProvider(uiMeta);
			final ActionImageProviderImpl impl = ActionImageProviderImpl.instance();
			for (final UIActionDef actionDef : uiMeta.getActionDefs()) {
				// Actions are loaded through this bundle's class loader, so their class names must
				// resolve from this bundle.
				this.mActionCache.addAction(actionDef.getActionID(), actionDef.getActionClassName(),
						actionDef.getDynamicMenuIDs(), actionDef.getIconKey(), actionDef.getPosition(), labelProv,
						impl, getClass().getClassLoader());
			}

		}
	}

	/**
	 * Reads the same repository UI metamodel as registration so that exactly the registered action
	 * IDs are removed.
	 */
	private void unregisterActions() {
		if (this.mActionCache != null && this.mMDAContext != null && this.mMetaRegService != null) {
			final UIMetaModel uiMeta = this.mMDAContext.getDomainManager().getMetadata("com.drarara.mda.domain.repository")
					.getUIMetaModel();
			for (final UIActionDef actionDef : uiMeta.getActionDefs()) {
				this.mActionCache.removeAction(actionDef.getActionID());
			}

		}
	}

	/**
	 * Empty on purpose; its presence is what forces the component to activate.
	 */
	public void activate() {
		// force activation

	}

	/**
	 * A new factory is kept so that unbindContext can unregister the same instance.
	 */
	public void bindContext(final ApplicationContext pContext) {
		this.mOverviewElementFactory = new AdminOverviewElementFactory();
		pContext.getOverViewFactory().registerOverviewElementFactory(this.mOverviewElementFactory);
	}

	public void unbindContext(final ApplicationContext pContext) {
		pContext.getOverViewFactory().unregisterOverviewElementFactory(this.mOverviewElementFactory);
		this.mOverviewElementFactory = null;
	}

}
