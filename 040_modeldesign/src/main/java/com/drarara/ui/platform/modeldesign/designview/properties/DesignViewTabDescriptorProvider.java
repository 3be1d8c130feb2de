/*
 * Supplies the tabbed property sheet with tabs for the current selection by asking the part's
 * DesignViewModel adapter, and brings the property view up whenever at least one tab comes back. A
 * selection that is not structured or not a single element, or a part without that adapter, gets
 * an empty array.
 */
package com.drarara.ui.platform.modeldesign.designview.properties;

import com.drarara.ui.platform.modeldesign.designview.DesignViewModel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptorProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DesignViewTabDescriptorProvider implements ITabDescriptorProvider {

	/**
	 * Shared zero-length result, so callers always get an array and never null.
	 */
	private static final ITabDescriptor[] EMPTY = new ITabDescriptor[0];

	private static final Logger LOGGER = LoggerFactory
			.getLogger(DesignViewTabDescriptorProvider.class);
	
	@Override
	public ITabDescriptor[] getTabDescriptors(final IWorkbenchPart part,
			final ISelection selection) {
		if (selection instanceof IStructuredSelection) {
			final ITabDescriptor[] res = this.getTabDescriptorsPerPart(part,
					(IStructuredSelection) selection);

			// A null from the helper (wrong selection size, no model, or the model itself
			// returning null) falls through to EMPTY; an empty array is returned as is, without
			// showing the view.
			if (res != null) {
				if (res.length > 0) {
					try {
						// make the property sheet visible when there are tabs to show
						part.getSite()
								.getPage()
								.showView(IPageLayout.ID_PROP_SHEET, null,
										IWorkbenchPage.VIEW_VISIBLE);
					} catch (final PartInitException e) {
						LOGGER.warn("Cannot bring property view to front", e);
					}
				}
				return res;
			}

		}

		return EMPTY;
	}

	private ITabDescriptor[] getTabDescriptorsPerPart(final IWorkbenchPart part,
			final IStructuredSelection selection) {
		// Only a one-element selection reaches the model; selecting two or more elements yields no
		// tabs.
		if (selection.size() == 1) {
			final Object first = selection.getFirstElement();
			final DesignViewModel<?> model = (DesignViewModel<?>) part
					.getAdapter(DesignViewModel.class);
			if (model != null) {
				return model.getPropertiesTabDescriptor(first);
			}
		}
		return null;
	}

}
