/*
 * Shows the detail page for a navigation item selected in a navigation editor, creating one viewer
 * per displayed node and reusing it on later visits. Table-style views and generic navigation
 * items both get a UIViewPageViewer; data rows get a UIDataRowPageViewer built from their form
 * layout. Cache lookups and inserts both use the node actually shown, so a generic navigation item
 * and its target view share one cached viewer. Each call then feeds the viewer its input and
 * brings its control to the top of the shared page body.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.editors.AbstractNavigationEditor;
import com.drarara.ui.platform.data.jfaceproviders.item.DataNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIGenericNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;

public class DataPageCache extends AbstractDataRowPageCache {

	/**
	 * Passed twice into each component context, once as the value change listener and once as the
	 * navigation editor.
	 */
	private AbstractNavigationEditor mEditor;

	public DataPageCache(final IManagedForm pManagedForm, final Composite pPageBody, final AbstractNavigationEditor pEditor) {
		super(pManagedForm, pPageBody);
		mEditor = pEditor;
	}

	@Override
	protected void doDisplayPage(Object pObjectToDisplay) {
		// A generic navigation item is displayed through its target view, so that view becomes
		// both the cache key and the viewer input.
		final Object displayedItem = pObjectToDisplay instanceof UIGenericNavigationItem ? ((UIGenericNavigationItem) pObjectToDisplay).getToViewNode() : pObjectToDisplay;
		// Null here means no viewer has been built yet for this node, which sends control into the
		// creation branch below.
		mCurrentViewerDisplayed = mPageCache.get(displayedItem);
		// Every accepted item type is treated as a DataNavigationItem here, because the component
		// context needs its data access context.
		DataNavigationItem<?, ?, ?> nav = (DataNavigationItem<?, ?, ?>) pObjectToDisplay;
		IDataAccessContext dataCtx = nav.getDataAccessContext();
		// The context is built on every call, but only a viewer created in this call uses it; a
		// cached viewer keeps the context it was built with.
		OldDataUICompContextWithEditor compContext = new OldDataUICompContextWithEditor(mBindingContext, mEditor, mManagedForm, mManagedForm.getToolkit(), mCurrentLocale, mEditor, dataCtx);
		// Create the view for this object.
		if (mCurrentViewerDisplayed == null) {
			if (pObjectToDisplay instanceof UIViewItem) {
				final UIViewItem view = (UIViewItem) pObjectToDisplay;
				mCurrentViewerDisplayed = new UIViewPageViewer(compContext, view.getTableLayout());
			} else
			if (pObjectToDisplay instanceof UIDataRowItem) {
				final UIDataRowItem dataRow = (UIDataRowItem) pObjectToDisplay;
				mCurrentViewerDisplayed = new UIDataRowPageViewer(compContext, (IComponentDefinitionPage) dataRow.getUIFormLayout(), null);
			} else
			if (pObjectToDisplay instanceof UIGenericNavigationItem){
				// on affiche la view associée au one/many node.
				UIViewItem viewNode = ((UIGenericNavigationItem)pObjectToDisplay).getToViewNode();
				mCurrentViewerDisplayed = new UIViewPageViewer(compContext, viewNode.getTableLayout());
				// The parameter is switched to the view node so the put below stores the viewer
				// under the same key that the lookup on displayedItem uses.
				pObjectToDisplay = viewNode;
			} else {
				throw new IllegalStateException("Element not supported :" + pObjectToDisplay.getClass());
			}
			mCurrentViewerDisplayed.createContent(mPageBody);
			// Caching after createContent means a later visit reuses the same controls instead of
			// adding another child to the page body.
			mPageCache.put(pObjectToDisplay, mCurrentViewerDisplayed);
		}
		((AbstractUIComponentViewer<?, Object>) mCurrentViewerDisplayed).setInput(displayedItem);
		// Only the selected viewer's control is raised; the other cached controls remain in the
		// page body underneath it.
		bringToTop((Composite) (mCurrentViewerDisplayed).getControl());
	}
}
