/*
 * Shows the detail page for the selected navigation node and reuses one viewer per component
 * definition. A query node gets a query input, and a row node gets a row input. The cache key is
 * the node's definition rather than the node itself, and the key's type picks the viewer kind: a
 * table definition gives a table viewer, and a form view definition gives a page viewer. A new
 * viewer builds its controls in the shared page body before it is cached. The viewer is then given
 * the input, and its control is brought to the top.
 */
package com.drarara.ui.platform.data.jfaceproviders.item;

import com.drarara.commons.util.time.Duration;
import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.widgets.IViewerActionCompositeFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.widgets.AbstractDataRowPageCache;
import com.drarara.ui.platform.data.widgets.DataUIComponentContext;
import com.drarara.ui.platform.data.widgets.IDataReferenceHandler;
import com.drarara.ui.platform.data.widgets.INavItemLabelProviderFactory;
import com.drarara.ui.platform.data.widgets.UIDataRowPageViewer;
import com.drarara.ui.platform.data.widgets.UIDataRowTableViewer;
import com.drarara.ui.platform.data.widgets.bo.FormViewComponentDef;
import com.drarara.ui.platform.data.widgets.bo.IComponentDefinitionTableExtended;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.forms.IManagedForm;
import org.slf4j.LoggerFactory;

public class NavigationPageCache extends AbstractDataRowPageCache{


	/**
	 * Context shared by every viewer this cache creates; it is built once with a fresh
	 * DataBindingContext, the session locale and this cache itself.
	 */
	private DataUIComponentContext mCompContext;
	private IViewerActionCompositeFactory mViewerActionCompositeFactory;
	
	/**
	 * Creates a navigation area page cache
	 * @param pManagedForm
	 * @param pPageBody
	 * @param pWorkbenchSite
	 * @param pDataAccessContext
	 * @param pViewerActionCompositeFactory 
	 * @param pDataUIContext 
	 * @param pOpenActionHandler
	 * @param pNavigationLabelProviderFactory
	 */
	public NavigationPageCache(final IManagedForm pManagedForm,
			final Composite pPageBody,  IWorkbenchPartSite pWorkbenchSite, IDataAccessContext pDataAccessContext, 
			IDataReferenceHandler pOpenActionHandler, INavItemLabelProviderFactory pNavigationLabelProviderFactory,
			DataUIContext pDataUIContext, IViewerActionCompositeFactory pViewerActionCompositeFactory) {
		super(pManagedForm, pPageBody);
		
		// RWT.getLocale() reads the locale of the current UI session, so construction has to
		// happen inside that session's context.
		mCompContext = new DataUIComponentContext(new DataBindingContext(), null, pManagedForm, pManagedForm.getToolkit(),
				RWT.getLocale(), pWorkbenchSite, pDataAccessContext, pOpenActionHandler, pNavigationLabelProviderFactory, this, pDataUIContext);

		mViewerActionCompositeFactory = pViewerActionCompositeFactory;
	}

	
	@Override
	protected void doDisplayPage(Object pObjectToDisplay) {

		long startTime = System.currentTimeMillis();
		// For any other object, input stays null and the object is its own key; unless it is
		// itself a supported definition or already cached, it reaches the exception below.
		Object input = null;
		Object key = pObjectToDisplay;

		if (pObjectToDisplay instanceof NavigationQueryItem) {
			NavigationQueryItem queryBasedItem = (NavigationQueryItem) pObjectToDisplay;
			input = new NavigationQueryDataInput(queryBasedItem);
			INavigationQueryDef def = queryBasedItem.getItemDef();
			// The key is the definition, so three query nodes sharing one table definition create
			// the viewer once and then only swap its input.
			key = def.getTableComponentDef();
		} else if (pObjectToDisplay instanceof NavigationRowItem) {
			NavigationRowItem rowItem = (NavigationRowItem) pObjectToDisplay;
			INavigationRowItemDef def = rowItem.getItemDef();
			input = new NavigationRowDataInput(mCompContext.getDataAccessContext().getDataManager(), rowItem);
			key = def.getComponentDef();
		}
		// mPageCache and mCurrentViewerDisplayed are inherited; the current viewer is replaced on
		// every call, hit or miss.
		mCurrentViewerDisplayed = mPageCache.get(key);
		if (mCurrentViewerDisplayed == null) {
			LoggerFactory.getLogger(NavigationPageCache.class).trace("PageCache: Creating page for " + key);
			// The viewer kind follows the key's type, not the node's type.
			if (key instanceof IComponentDefinitionTableExtended) {
				mCurrentViewerDisplayed = new UIDataRowTableViewer(mCompContext, (IComponentDefinitionTableExtended) key, false);
			}else if (key instanceof FormViewComponentDef) {
				mCurrentViewerDisplayed = new UIDataRowPageViewer(mCompContext, (IComponentDefinitionPage) key, mViewerActionCompositeFactory);
			} else
				throw new IllegalStateException("Unsupported object " + pObjectToDisplay.getClass());
			// Controls are created in the shared page body once, before caching; later hits skip
			// this.
			mCurrentViewerDisplayed.createContent(mPageBody);
			mPageCache.put(key, mCurrentViewerDisplayed);
		} else {
			LoggerFactory.getLogger(NavigationPageCache.class).trace("PageCache: Page found for " + key);
		}
		((AbstractUIComponentViewer<?, Object>) mCurrentViewerDisplayed).setInput(input);
		// bringToTop is inherited and receives the viewer's control as a Composite.
		bringToTop((Composite) mCurrentViewerDisplayed.getControl());
		// Elapsed time is only logged at trace level.
		LoggerFactory.getLogger(NavigationPageCache.class).trace("doDisplayPage Took " + Duration.fromMilliseconds((System.currentTimeMillis() - startTime)));
	}

}
