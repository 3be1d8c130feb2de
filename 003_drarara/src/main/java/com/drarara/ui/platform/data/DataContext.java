package com.drarara.ui.platform.data;

import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.product.SessionContext;

public class DataContext {

	private DataUIContext mDataUIContext;
	private DataEdition mDataEdition;
	
	/**
	 * Returns the DataContext kept in the current session; it may be null if none was stored.
	 */
	public static DataContext instance() {
		SessionContext session = SessionContext.instance();
		DataContext data = (DataContext) session.getSessionExtension(DataContext.class);
		return data;
	}
	
	public DataUIContext getDataUIContext() {
		return mDataUIContext;
	}
	
	/**
	 * Returns null while no UI context is set.
	 */
	public IDataAccessContext getDataAccessContext() {
		if ( mDataUIContext == null)
			return null;
		else
			return mDataUIContext.getDataAccessContext();
	}
	
	/**
	 * Sets the current data UI context.
	 * Set a null context to unset the current data UI context.
	 * 
	 * This call disposes the previous DataUIContext stored in this DataContext.
	 * 
	 * @param pDataAccessContext
	 */
	public void setCurrentDataUIContext(DataUIContext pDataAccessContext, DataEdition pDataEdition) {
		// The old context is disposed, which removes its activity listener, before being replaced.
		// Passing the same object again disposes it.
		if ( mDataUIContext != null ) {
			mDataUIContext.dispose();
		}
		mDataUIContext = pDataAccessContext;
		mDataEdition = pDataEdition;
	}
	
	public DataEdition getDataEdition() {
		return mDataEdition;
	}
}
