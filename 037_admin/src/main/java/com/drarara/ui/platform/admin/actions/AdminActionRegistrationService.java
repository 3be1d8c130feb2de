package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.IMDAContext;
import com.drarara.commons.mda.metadata.ui.UIActionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.ui.commons.mda.actions.UIActionDefLabelProvider;
import com.drarara.ui.commons.util.images.IImageProvider;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.admin.views.AdminOverviewElementFactory;
import com.drarara.ui.platform.product.ActionImageProviderImpl;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.views.IOverviewElementFactory;

/**
 * Registers the repository UI actions once the action cache, MDA context and meta registration
 * service are all bound, and removes them when any of the three is unbound.
 * <p>
 * Admin Action registration service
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

	/**
	 * The last constructed instance becomes the one the static getActionCache reads; before
	 * construction that accessor throws a NullPointerException.
	 */
	public AdminActionRegistrationService() {
		sInstance=this;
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
	public void bindMDAContext(IMDAContext pContext) {
		mMDAContext=pContext;
		registerActions();
	}
	
	/**
	 * Unregistering runs before the field is cleared because unregisterActions needs all three
	 * references to still be set.
	 * <p>
	 * Unregistering must run before the reference is cleared, because unregisterActions needs all
	 * three services to be present.
	 */
	public void unbindMDAContext(IMDAContext pContext) {
		unregisterActions();
		mMDAContext=null;
	}
	
	public void bindActionCache(IActionCache pActionCache) {
		mActionCache=pActionCache;
		registerActions();
	}
	
	
	public void unbindActionCache(IActionCache pActionCache) {
		unregisterActions();
		mActionCache=null;
	}
	
	public void bindMetaRegService(IConfiguredMDAContextProvider pMetaRegService) {
		mMetaRegService=pMetaRegService;
		registerActions();
	}
	
	public void unbindMetaRegService(IConfiguredMDAContextProvider pMetaRegService) {
		unregisterActions();
		mMetaRegService=null;
	}
	
	/**
	 * Every bind calls this, but it acts only when the third dependency arrives, whatever the
	 * binding order.
	 * <p>
	 * Does nothing until the action cache, the MDA context and the meta registration service are
	 * all bound.
	 */
	private void registerActions() {
		if (mActionCache==null || mMDAContext==null || mMetaRegService==null) {
			return;
		}
		
		// Called for its side effect of creating the activator instance before action images are
		// looked up.
		// Called only for its side effect of making sure the activator exists before actions
		// are added.
		ProductUIActivator.instance();
		
		final UIMetaModel uiMeta=mMDAContext.getDomainManager().getMetadata("com.drarara.mda.domain.repository").getUIMetaModel();		
		final UIActionDefLabelProvider labelProv=new UIActionDefLabelProvider(uiMeta);
		final ActionImageProviderImpl impl=ActionImageProviderImpl.instance();
		// Actions are loaded with this bundle's class loader so their class names resolve from
		// this bundle.
		// Actions are loaded through this bundle's class loader, so their class names must
		// resolve from this bundle.
		for (final UIActionDef actionDef : uiMeta.getActionDefs()) {
			mActionCache.addAction(
				actionDef.getActionID(),
				actionDef.getActionClassName(),
				actionDef.getDynamicMenuIDs(),
				actionDef.getIconKey(),
				actionDef.getPosition(),
				labelProv,(IImageProvider) impl,
				getClass().getClassLoader()
			);
		}
	}
	
	/**
	 * Removes by action ID the same definitions registerActions added, read again from the current
	 * metadata.
	 * <p>
	 * Reads the same repository UI metamodel as registration so that exactly the registered action
	 * IDs are removed.
	 */
	private void unregisterActions() {
		if (mActionCache==null || mMDAContext==null || mMetaRegService==null) {
			return;
		}
		
		
		final UIMetaModel uiMeta=mMDAContext.getDomainManager().getMetadata("com.drarara.mda.domain.repository").getUIMetaModel();		
		for (final UIActionDef actionDef : uiMeta.getActionDefs()) {
			mActionCache.removeAction(actionDef.getActionID());
		}
	}
	
	/**
	 * A new factory is kept so that unbindContext can unregister the same instance.
	 */
	public void bindContext(ApplicationContext pContext) {
		mOverviewElementFactory=new AdminOverviewElementFactory();
		pContext.getOverViewFactory().registerOverviewElementFactory(mOverviewElementFactory);
	}
	public void unbindContext(ApplicationContext pContext) {
		pContext.getOverViewFactory().unregisterOverviewElementFactory(mOverviewElementFactory);
		mOverviewElementFactory=null;
	}
	
	/**
	 * Empty on purpose; its presence is what forces the component to activate.
	 */
	public void activate() {
		// force activation
	}

}
