package com.drarara.ui.platform.product.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Contributes one titled section to the overview view, which sorts contributions by absolute
 * position and asks each for visibility every time the view is rebuilt.
 */
public interface IOverviewElementFactory {

	
	/**
	 * The component config property position
	 */
	public int getAbsolutePosition();

	/**
	 * The component title to display in front of the panel
	 */
	public String getTitle();

	
	
	/**
	 * The overview composite
	 */
	public void createContent(final Composite pParent, final FormToolkit pToolkit);
	
	
	/**
	 * Whether or not this block is visible given the current session
	 */
	public boolean isVisible();
}
