/*
 * Keeps one shared registry of platform services for the product UI: each service is handed in
 * through a set or bind method and cleared through an unbind method. start() publishes this object
 * as the shared instance and builds the overview factory, and instance() throws until start() has
 * run. Most getters return null for a service that is not set, but the runtime generation service
 * getter throws instead.
 */
package com.drarara.ui.platform.product;

import com.drarara.platform.engine.core.IExecutionEngine;
import com.drarara.platform.language.semql.functions.IFunctionProvider;
import com.drarara.platform.md.core.dataedition.DataLocationService;
import com.drarara.platform.md.core.runtime.generation.RuntimeGenerationService;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.platform.security.IDrararaPlatformUserProvider;
import com.drarara.ui.platform.product.views.OverviewFactory;

public class ApplicationContext {

	private RuntimeGenerationService mRuntimeGenerationService;
	private OverviewFactory mOverViewFactory;
	/**
	 * Written only by start() and resetInstance(); instance() reads it.
	 */
	private static ApplicationContext sInstance = null;
	private IExecutionEngine mExecutionEngine;
	private IDrararaPlatformUserProvider mDrararaPlatformUserProvider;
	private DataLocationService mDataLocationService;
	private IFunctionProvider mFunctionProvider;
	private WebServiceManager mWebServiceManager;

    public void bindDataLocationService(final DataLocationService pDataLocationService) {
        mDataLocationService = pDataLocationService;
    }

    public void unbindDataLocationService(final DataLocationService pDataLocationService) {
        // The argument is ignored, so this clears the field even if a different service instance
        // was passed than the one bound.
        mDataLocationService = null;
    }

    /**
     * Získá Odkaz na Datovou Lokaci.
     * 
     * @return the bound data location service, or null
     */
    public DataLocationService getDataLocationService() {
        return mDataLocationService;
    }

	public void setExecutionEngine(IExecutionEngine pExecutionEngine) {
		mExecutionEngine = pExecutionEngine;
	}

	public void unbindDrararaPlatformUserProvider(IDrararaPlatformUserProvider pDrararaPlatformUserProvider) {
		mDrararaPlatformUserProvider = null;
	}

	public void unbindExecutionEngine(IExecutionEngine pExecutionEngine) {
		mExecutionEngine = null;
	}

	public void setDrararaPlatformUserProvider(IDrararaPlatformUserProvider pDrararaPlatformUserProvider) {
		mDrararaPlatformUserProvider = pDrararaPlatformUserProvider;
	}

	public void start() {
		// The instance is published before the factory is built, so if the constructor fails,
		// instance() still returns this object with a null overview factory.
		sInstance = this;
		try {
			mOverViewFactory = new OverviewFactory();
		} catch (Exception e) {
			e.printStackTrace();
			// The failure is wrapped so that start() reports it as an unchecked exception rather
			// than continuing.
			throw new IllegalStateException(e);
		}
	}

	public IExecutionEngine getExecutionEngine() {
		return mExecutionEngine;
	}

	public static ApplicationContext instance() {
		if (sInstance == null) {
			throw new RuntimeException("ApplicationContext instance not yet initialized !!");
		}
		return sInstance;
	}

	public RuntimeGenerationService getRuntimeGenerationService() {
		if (mRuntimeGenerationService == null) {
			// Failing fast here means callers never receive null for this service, unlike the
			// other getters.
			throw new RuntimeException("RuntimeGenerationService not bound yet");
		}
		return mRuntimeGenerationService;
	}

	public void setRuntimeGenerationService(RuntimeGenerationService pRuntimeGenerationService) {
		mRuntimeGenerationService = pRuntimeGenerationService;
	}

	public OverviewFactory getOverViewFactory() {
		return mOverViewFactory;
	}

	/**
	 * Clears the shared instance.
	 */
	static void resetInstance() {
		// Package-private; after this call instance() throws again until start() runs once more.
		sInstance = null;
	}

	public IDrararaPlatformUser getPlatformUser() {
		// This throws NullPointerException if no user provider is set or it has been unbound.
		return mDrararaPlatformUserProvider.getUser();
	}

	public IFunctionProvider getFunctionProvider() {
		return mFunctionProvider;
	}

	public void setFunctionProvider(IFunctionProvider pFunctionProvider) {
		this.mFunctionProvider = pFunctionProvider;
	}

	public WebServiceManager getWebServiceManager() {
		return mWebServiceManager;
	}

	public void setWebServiceManager(WebServiceManager pWebServiceManager) {
		mWebServiceManager = pWebServiceManager;
	}

	public void unbindWebServiceManager(WebServiceManager pWebServiceManager) {
		// Like the other unbind methods, this ignores which manager is passed and always clears
		// the field.
		mWebServiceManager = null;
	}
}
