/*
 * Registers the model design domain's UI action definitions in a shared action cache and adds a
 * model design element to the application overview. Collaborators are set by the bind methods and
 * cleared by the matching unbind methods. registerActions needs the metadata provider and the
 * action cache both bound. unregisterActions removes by ID the same definitions that
 * registerActions added.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.metadata.ui.UIActionDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.platform.md.mdaconfig.IConfiguredMDAContextProvider;
import com.drarara.ui.commons.mda.actions.UIActionDefLabelProvider;
import com.drarara.ui.commons.util.images.IImageProvider;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.modeldesign.views.ModelDesignOverviewElement;
import com.drarara.ui.platform.product.ActionImageProviderImpl;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.views.IOverviewElementFactory;

public class ModelDesignActionRegistrationService{
	
	/**
	 * Each construction overwrites this field, so getActionCache reads from the most recently
	 * created instance; calling it before any instance exists throws a NullPointerException.
	 */
	private static ModelDesignActionRegistrationService sInstance;	

	public ModelDesignActionRegistrationService(){
		sInstance = this;
	}

	private IActionCache mActionCache;
    
    public static IActionCache getActionCache(){
    	return sInstance.mActionCache;
    }
    
    public void bindActionCache(IActionCache pActionCache){
        mActionCache = pActionCache;
    }

    public void unbindActionCache(IActionCache pActionCache){
        // The argument is ignored, so the field is cleared whichever cache is passed.
        mActionCache = null;
    }
    
    private IConfiguredMDAContextProvider mMetaRegService;    
    
    public void bindMetaRegService(IConfiguredMDAContextProvider pMetaRegService){
        mMetaRegService = pMetaRegService;
    }

    public void unbindMetaRegService(IConfiguredMDAContextProvider pMetaRegService){
        mMetaRegService = null;
    }
    
    public void registerActions(){
    	ProductUIActivator.instance();
    	
        // Both mMetaRegService and mActionCache must already be bound here, otherwise a
        // NullPointerException is thrown.
        UIMetaModel uiMeta = mMetaRegService.getMDADomainManager().getMetadata("com.drarara.mda.domain.modeldesign").getUIMetaModel();

        UIActionDefLabelProvider labelProv = new UIActionDefLabelProvider(uiMeta);
        IImageProvider imgProv = (IImageProvider) (Object) ActionImageProviderImpl.instance();
        
        for (UIActionDef actionDef : uiMeta.getActionDefs()){
            // The cache gets this class's class loader along with the action class name.
            mActionCache.addAction(actionDef.getActionID(), actionDef.getActionClassName(), 
                                       actionDef.getDynamicMenuIDs(), 
                                       actionDef.getIconKey(), 
                                       actionDef.getPosition(), labelProv, imgProv, getClass().getClassLoader());
        }    	
    }
    
    public void unregisterActions(){
        // The same action definitions are read again, so the metadata provider must still be bound
        // when this runs.
        UIMetaModel uiMeta = mMetaRegService.getMDADomainManager().getMetadata("com.drarara.mda.domain.modeldesign").getUIMetaModel();
        for (UIActionDef actionDef : uiMeta.getActionDefs()){
         	mActionCache.removeAction(actionDef.getActionID());
        } 
    }
    
    private IOverviewElementFactory mOverviewElementFactory;
    
    public void bindContext(ApplicationContext pContext){
    	mOverviewElementFactory = new ModelDesignOverviewElement();
    	// The factory is kept in a field so that unbindContext unregisters this same instance.
    	pContext.getOverViewFactory().registerOverviewElementFactory(mOverviewElementFactory);
    }

    public void unbindContext(ApplicationContext pContext){
    	pContext.getOverViewFactory().unregisterOverviewElementFactory(mOverviewElementFactory);
    	mOverviewElementFactory = null;
    }
}
