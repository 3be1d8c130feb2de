/*
 * Keeps one process-wide static reference, which instance returns, to a locator that holds
 * platform services passed in from outside. start publishes this object and stop clears the
 * reference. Set and unbind method pairs fill and clear the platform manager, data source provider
 * and event admin, while the interpreter has only a setter. The security provider is not stored
 * but loaded on each request.
 */
package com.drarara.ui.platform.product;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.platform.infra.datasource.IPlatformDataSourceProvider;
import com.drarara.platform.infra.security.IContainerSecurityProvider;
import com.drarara.platform.setup.IPlatformManager;

import org.osgi.service.event.EventAdmin;

public class CoreServicesLocator {
	
	/**
	 * Assigned by start and cleared by stop, so whichever locator started last is the one
	 * returned.
	 */
	private static CoreServicesLocator sInstance;
	
	private IPlatformDataSourceProvider mDataSourceProvider;
	private IPlatformManager mPlatformManager;
	private EventAdmin mEventAdmin;
	
	/**
	 * Has no unbind method, so it keeps its value until replaced.
	 */
	private ThreadSafeInterpreter mThreadSafeInterpreter; 
	
	
	public void start(){
		sInstance = this;
	}

	public void stop(){
		sInstance = null;
	}

	
	
	/**
	 * Throws a RuntimeException naming this class instead of returning null, so callers must run
	 * only after start.
	 */
	public static CoreServicesLocator instance(){
		if (sInstance == null){
			throw new RuntimeException(new StringBuilder(CoreServicesLocator.class.getSimpleName()).append(" instance not yet initialized !!").toString());
		}else{
			return sInstance;
		}
	}
	


	public void setPlatformManager(IPlatformManager pPlatformManager) {
		mPlatformManager = pPlatformManager;
	}
	
	public void setDataSourceProvider(IPlatformDataSourceProvider pDataSourceProvider){
		mDataSourceProvider = pDataSourceProvider;
	}

	public IPlatformDataSourceProvider getDataSourceProvider() {
		return mDataSourceProvider;
	}

	public IPlatformManager getPlatformManager() {
		return mPlatformManager;
	}

	/**
	 * Clears the field whatever argument is passed, even one that differs from the stored manager.
	 */
	public void unbindPlatformManager(IPlatformManager pPlatformManager) {
		this.mPlatformManager = null;
	}

	public void unbindDataSourceProvider(IPlatformDataSourceProvider pDataSourceProvider){
		this.mDataSourceProvider = null;
	}

	
	/**
	 * Loads a provider factory on every call; nothing is cached here.
	 */
	public IContainerSecurityProvider getContainerSecurityProvider(){
		return ProviderFactoryLoader.loadProviderFactory().getContainerSecurityProvider();
	}

	public void setThreadSafeInterpreter(ThreadSafeInterpreter pInterpreter){
		mThreadSafeInterpreter = pInterpreter;
	}
	
	public ThreadSafeInterpreter getThreadSafeInterpreter(){
		return mThreadSafeInterpreter;
	}
	public EventAdmin getEventAdmin() {
		return mEventAdmin;
	}
	
	public void setEventAdmin(EventAdmin pEventAdmin) {
		this.mEventAdmin = pEventAdmin;
	}
	
	public void unbindEventAdmin(EventAdmin pAdmin){
		mEventAdmin = null;
	}
}
