/*
 * Holds a map from displayed objects to their component viewers and tracks which object and viewer
 * are currently shown. Subclasses decide in doDisplayPage how a page is built or reused. Cached
 * viewers are disposed either one at a time through removeComponent or all together when the cache
 * itself is disposed.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.ui.commons.util.widgets.AbstractPageCache;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

public abstract class AbstractDataRowPageCache extends AbstractPageCache {

	/** The viewer cache */
	protected Map<Object, AbstractUIComponentViewer<?, ?>> mPageCache;

	protected AbstractUIComponentViewer<?, ?> mCurrentViewerDisplayed;

	private Object mDisplayedObject;

	/**
	 * Constructor
	 * 
	 * @param pManagedForm
	 * @param pPageBody
	 */
	public AbstractDataRowPageCache(final IManagedForm pManagedForm,
			final Composite pPageBody) {
		super(pManagedForm, pPageBody);
		this.mPageCache = new HashMap<Object, AbstractUIComponentViewer<?, ?>>();
	}

	/**
	 * Displays the page for the specified object.
	 * 
	 * @param pObjectToDisplay
	 *            the object to display
	 */
	public final void displayPage(final Object pObjectToDisplay) {
		// The object is recorded before doDisplayPage runs, so getDisplayedObject already returns
		// it during that call.
		this.mDisplayedObject = pObjectToDisplay;
		this.doDisplayPage(pObjectToDisplay);
	}

	protected abstract void doDisplayPage(Object pObject);

	/**
	 * Disposes this cache
	 */
	public void dispose() {
		// Every cached viewer is disposed before the superclass dispose runs.
		for (final AbstractUIComponentViewer<?, ?> component : this.mPageCache
				.values()) {
			component.dispose();
		}
		super.dispose();
	}

	public void removeComponent(final Object pObject) {
		final AbstractUIComponentViewer<?, ?> comp = this.mPageCache
				.remove(pObject);
		// An object with no cached viewer is ignored.
		if (comp != null) {
			comp.dispose();
		}
	}

	public Object getDisplayedObject() {
		return this.mDisplayedObject;
	}

	public AbstractUIComponentViewer<?, ?> getCurrentViewerDisplayed() {
		return this.mCurrentViewerDisplayed;
	}

}
