/*
 * Holds one process-wide registry through which console code reaches platform services and
 * monitorable components: the log reader, action cache, domain manager, purge service and
 * scheduler, OSGi platform admin, engine, poller, pulse service and web service manager. Code
 * elsewhere stores each reference with its setter and reads it back through instance() and the
 * matching getter. Every reference starts null and stays null until its setter runs. Getters
 * return the last value set, with no locking, waiting or null checks, so callers must cope with
 * null themselves, as the console pages do for the log reader.
 */
package com.drarara.ui.platform.console.services;

import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.mdm.integration.purge.IPurgeScheduler;
import com.drarara.mdm.integration.purge.IPurgeService;
import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.platform.management.monitoring.IMetatypeConfiguration;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.product.ws.WebServiceManager;
import com.drarara.platform.setup.pulse.PulseService;
import com.drarara.ui.commons.util.old.actions.IActionCache;

import org.eclipse.equinox.log.ExtendedLogReaderService;
import org.eclipse.osgi.service.resolver.PlatformAdmin;

/**
 * Provides an access to services
 *
 */
public class ManagedServices {

	/**
	 * Created when the class is initialized, so instance() never returns null even though the
	 * references it holds may be null.
	 */
	private static final ManagedServices sInstance = new ManagedServices();

	private IMonitorableComponent<IMetatypeConfiguration> mMonitorablePoller;

	/**
	 * Console pages read this when they start and stop listening, and skip log registration while
	 * it is null.
	 */
	private ExtendedLogReaderService mLogReaderService;
	
	private IActionCache mActionCache;
	
	private MDADomainManager mDomainManager;
	
	private IPurgeService mPurgeService;
	
	
	
	private IMonitorableComponent<IPurgeScheduler> mMonitorablePurgeScheduler;

	/**
	 * Set and read only through the accessors below. Its name does not follow the m prefix of the
	 * other fields.
	 */
	private PlatformAdmin eclipsePlatformAdmin;

	/**
	 * Holds the engine component typed by IManagedEnginePart, the same element type that
	 * ManagedEngineComparer matches by full name.
	 */
	private IMonitorableComponent<IManagedEnginePart> monitorableEngine;

	private IMonitorableComponent<PulseService> mMonitorablePulseService;

	private WebServiceManager mWebServiceManager;

	public PlatformAdmin getEclipsePlatformAdmin() {
		return eclipsePlatformAdmin;
	}

	public void setEclipsePlatformAdmin(PlatformAdmin eclipsePlatformAdmin) {
		// Replaces any earlier value. Passing null clears it, and later getter calls then return
		// null.
		this.eclipsePlatformAdmin = eclipsePlatformAdmin;
	}

	/**
	 * @return the mMonitorablePurgeScheduler
	 */
	public IMonitorableComponent<IPurgeScheduler> getMonitorablePurgeScheduler() {
		return mMonitorablePurgeScheduler;
	}

	/**
	 * @param pMonitorablePurgeScheduler the mMonitorablePurgeScheduler to set
	 */
	public void setMonitorablePurgeScheduler(
			IMonitorableComponent<IPurgeScheduler> pMonitorablePurgeScheduler) {
		mMonitorablePurgeScheduler = pMonitorablePurgeScheduler;
	}

	public IPurgeService getPurgeService() {
		return mPurgeService;
	}
	
	public void setPurgeService(IPurgeService pPurgeService) {
		// Overwrites the previous service. Readers that fetched the old reference keep using it.
		mPurgeService = pPurgeService;
	}
	
	/**
	 * @return the mActionCache
	 */
	public IActionCache getActionCache() {
		return mActionCache;
	}

	/**
	 * @param pActionCache the mActionCache to set
	 */
	public void setActionCache(IActionCache pActionCache) {
		mActionCache = pActionCache;
	}

	public  ExtendedLogReaderService getLogReaderService() {
		return mLogReaderService;
	}
	
	public void setLogReaderService(ExtendedLogReaderService pLogReaderService) {
		mLogReaderService=pLogReaderService;
	}

	/**
	 * Returns the same object on every call. All setters and getters act on its shared fields.
	 */
	public static ManagedServices instance() {
		return sInstance;
	}
	/**
	 * @return the monitorable engine
	 */
	public IMonitorableComponent<IManagedEnginePart> getMonitorableEngine (){
		return monitorableEngine;
	}

	/**
	 * @return the monitorable poller
	 */
	public IMonitorableComponent<IMetatypeConfiguration> getMonitorablePoller (){
		return mMonitorablePoller;
	}
	
	/**
	 * Sets the monitorable engine
	 * @param pMonitorableEngine
	 */
	public void setMonitorableEngine (IMonitorableComponent<IManagedEnginePart> pMonitorableEngine) {
		// Later getMonitorableEngine calls return this value. Components already handed out are
		// not affected.
		monitorableEngine = pMonitorableEngine;		
	}
	/**
	 * Sets the monitorable poller
	 * @param pMonitorablePoller
	 */
	public void setMonitorablePoller (IMonitorableComponent<IMetatypeConfiguration> pMonitorablePoller) {
		mMonitorablePoller = pMonitorablePoller;
	}

	/**
	 * @return the monitorable pulse service, null while none is bound
	 */
	public IMonitorableComponent<PulseService> getMonitorablePulseService() {
		return mMonitorablePulseService;
	}

	/**
	 * Sets the monitorable pulse service
	 * @param pMonitorablePulseService
	 */
	public void setMonitorablePulseService(IMonitorableComponent<PulseService> pMonitorablePulseService) {
		mMonitorablePulseService = pMonitorablePulseService;
	}

	/**
	 * @return the web service manager
	 */
	public WebServiceManager getWebServiceManager() {
		return mWebServiceManager;
	}

	/**
	 * @param pWebServiceManager the web service manager to set
	 */
	public void setWebServiceManager(WebServiceManager pWebServiceManager) {
		mWebServiceManager = pWebServiceManager;
	}

	/**
	 * @return the mDomainManager
	 */
	public MDADomainManager getDomainManager() {
		return mDomainManager;
	}

	/**
	 * @param pDomainManager the mDomainManager to set
	 */
	public void setDomainManager(MDADomainManager pDomainManager) {
		mDomainManager = pDomainManager;
	}

}
