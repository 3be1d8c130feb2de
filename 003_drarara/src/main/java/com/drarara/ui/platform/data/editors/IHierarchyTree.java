package com.drarara.ui.platform.data.editors;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The tree shown on the left of a navigation editor, whose selection drives the page on the right.
 */
public interface IHierarchyTree {

	/**
	 * Creates the tree's controls under pParent with the editor's toolkit.
	 */
	void createControl(Composite pParent, FormToolkit pToolkit);

	/**
	 * Adds the tree's actions to the toolbar of the editor page.
	 */
	void initActions(IToolBarManager pToolbarManager);

	/**
	 * The object whose hierarchy the tree shows.
	 */
	void setInput(Object pInput);

	/**
	 * Reads the tree's content anew.
	 */
	void refresh();

	void dispose();

}
