package com.drarara.ui.platform.data;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.ui.IUITableLayout;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.product.SessionContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataContext {

	private DataUIContext mDataUIContext;
	private DataEdition mDataEdition;

	/**
	 * The table layouts that the user customized, by view, for the current context.
	 */
	private final Map<IView, IUITableLayout> mCustomTableLayouts = new HashMap<>();
	
	/**
	 * Returns the DataContext kept in the current session; it may be null if none was stored.
	 */
	public static DataContext instance() {
		SessionContext session = SessionContext.instance();
		DataContext data = session.getSessionExtension(DataContext.class);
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
		mCustomTableLayouts.clear();
	}

	/**
	 * Builds, with the UI model of the current context, the table layout of the view with the given
	 * columns, and keeps it as the view's custom layout (replacing the one it had).
	 */
	public IUITableLayout initCustomTableLayout(IView pView, List<IViewAttribute<?>> pAttributes, List<String> pQualifiedNames) {
		final IUITableLayout layout = getDataAccessContext().getUIModel().createCustomTableLayout(pView, pAttributes, pQualifiedNames);
		mCustomTableLayouts.put(pView, layout);
		return layout;
	}

	/**
	 * @return the custom layout of the view, or null when it has none
	 */
	public IUITableLayout getCustomTableLayout(IView pView) {
		return mCustomTableLayouts.get(pView);
	}

	public void removeCustomTableLayout(IView pView) {
		mCustomTableLayouts.remove(pView);
	}
	
	public DataEdition getDataEdition() {
		return mDataEdition;
	}
}
