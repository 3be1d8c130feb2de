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
import com.drarara.ui.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.views.IOverviewElementFactory;

/**
 * Registers the repository UI actions once the action cache, MDA context and meta registration
 * service are all bound, and removes them when any of the three is unbound.
 */
public class AdminActionRegistrationService {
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
	
	public static IActionCache getActionCache() {
		return sInstance.mActionCache;
	}
	
	public void bindMDAContext(IMDAContext pContext) {
		mMDAContext=pContext;
		registerActions();
	}
	
	/**
	 * Unregistering runs before the field is cleared because unregisterActions needs all three
	 * references to still be set.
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
	 */
	private void registerActions() {
		if (mActionCache==null || mMDAContext==null || mMetaRegService==null) {
			return;
		}
		
		// Called for its side effect of creating the activator instance before action images are
		// looked up.
		ProductUIActivator.instance();
		
		final UIMetaModel uiMeta=mMDAContext.getDomainManager().getMetadata("com.drarara.mda.domain.repository").getUIMetaModel();		
		final UIActionDefLabelProvider labelProv=new UIActionDefLabelProvider(uiMeta);
		final ActionImageProviderImpl impl=ActionImageProviderImpl.instance();
		// Actions are loaded with this bundle's class loader so their class names resolve from
		// this bundle.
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
	
	public void bindContext(ApplicationContext pContext) {
		mOverviewElementFactory=new AdminOverviewElementFactory();
		pContext.getOverViewFactory().registerOverviewElementFactory(mOverviewElementFactory);
	}
	public void unbindContext(ApplicationContext pContext) {
		pContext.getOverViewFactory().unregisterOverviewElementFactory(mOverviewElementFactory);
		mOverviewElementFactory=null;
	}
	
	public void activate() {
		
	}

}
