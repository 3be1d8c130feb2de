/*
 * Property sheet page that keeps its superclass's tabbed layout but hides the tab list, so only
 * the selected tab's sections show.
 */
package com.drarara.ui.commons.mda.properties;

import org.eclipse.jface.action.IContributionManager;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.internal.views.properties.tabbed.view.TabbedPropertyComposite;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * Tabbed properties sheet page that hides the tab menu.
 * 
 * 
 */
@SuppressWarnings("restriction")
public class NoTabMDATabbedPropertySheetPage extends MDATabbedPropertySheetPage {

	private IContributionManager mToolbarManager;

	public NoTabMDATabbedPropertySheetPage(ITabbedPropertySheetPageContributor pTabbedPropertySheetPageContributor) {
		super(pTabbedPropertySheetPageContributor);
	}

	/**
	 * 
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		TabbedPropertyComposite tc = (TabbedPropertyComposite) getControl();
		// The list's parent is laid out with FormData; setting its width to zero collapses that
		// column so the sections take the freed space, and the list itself is then hidden.
		FormData fd = (FormData) tc.getList().getParent().getLayoutData();
		fd.width = 0;
		tc.getList().setVisible(false);
	}

}
