package com.drarara.ui.commons.util.jface;

import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**
 * Tree viewer that refreshes only the named properties when a PropertiesLabelProviderChangeEvent
 * arrives, as CTableViewer does.
 */
public class CTreeViewer extends TreeViewer {

	/**
	 * Creates a tree viewer on a newly-created tree control under the given parent.
	 * 
	 * @param pParent
	 *            Tree parent widget.
	 * @see TreeViewer#TreeViewer(Composite)
	 */
	public CTreeViewer(Composite pParent) {
		super(pParent);
	}

	/**
	 * Creates a tree viewer on a newly-created tree control under the given parent.
	 * 
	 * @param pParent
	 *            the parent widget
	 * @param pStyle
	 *            the SWT style bits used to create the tree.
	 * @see SWT#SINGLE
	 * @see SWT#MULTI
	 * @see SWT#CHECK
	 * @see TreeViewer#TreeViewer(Composite, int)
	 */
	public CTreeViewer(Composite pParent, int pStyle) {
		super(pParent, pStyle);
	}

	/**
	 * Returns a new tree viewer for the given SWT tree control
	 * 
	 * @param pTree
	 *            the tree control
	 * @see TreeViewer
	 */
	public CTreeViewer(Tree pTree) {
		super(pTree);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleLabelProviderChanged(LabelProviderChangedEvent pEvent) {
		// Events that are not properties events get the standard handling, which refreshes every
		// label of the affected elements.
		if (pEvent instanceof PropertiesLabelProviderChangeEvent) {
			PropertiesLabelProviderChangeEvent ppce = (PropertiesLabelProviderChangeEvent) pEvent;
			update(ppce.getElements(), ppce.getProperties());
		} else {
			super.handleLabelProviderChanged(pEvent);
		}

	}
}
