package com.drarara.ui.platform.data;

import com.drarara.platform.runtime.datactx.IDataAccessContext;

/**
 * UI Level Data access context.
 * <p>This class adds to the {@link IDataAccessContext} the cached activity information
 * of its application.
 */
public class DataUIContext {

	private IDataAccessContext context;
	private CachedActivityInfo cachedActvitityInfo;
	private final boolean pulseAvailable;
	
	public DataUIContext(IDataAccessContext pDataAccessContext, boolean pPulseAvailable) {
		this.context = pDataAccessContext;
		this.pulseAvailable = pPulseAvailable;
		// Opens a listener registration on the activity service, so dispose must be called to
		// release it.
		cachedActvitityInfo = new CachedActivityInfo(pDataAccessContext.getApplication().getName(), pDataAccessContext.getActivityService());
	}
	
	public IDataAccessContext getDataAccessContext() {
		return context;
	}
	
	public CachedActivityInfo getCachedActivityInfo() {
		return cachedActvitityInfo;
	}
	
	/**
	 * @return true if Pulse is available.
	 */
	public boolean isPulseAvailable() {
		return pulseAvailable;
	}
	
	/**
	 * Releases the activity listener; the context itself is not closed here.
	 */
	public void dispose() {
		if ( cachedActvitityInfo != null )
			cachedActvitityInfo.dispose();
	}
	
}
