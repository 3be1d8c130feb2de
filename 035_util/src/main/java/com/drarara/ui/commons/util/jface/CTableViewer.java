package com.drarara.ui.commons.util.jface;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

/**
 * Table viewer that can hand back its selection in reverse widget order and that refreshes only
 * the named properties when a PropertiesLabelProviderChangeEvent arrives.
 */
public class CTableViewer extends TableViewer {

	private boolean mReverseSelection = false;

	/**
	 * Creates a table viewer on a newly-created table control under the given parent.
	 * 
	 * @param pParent
	 *            Table parent widget.
	 * @see TableViewer#TableViewer(Composite)
	 */
	public CTableViewer(Composite pParent) {
		super(pParent);
	}

	/**
	 * Creates a table viewer on a newly-created table control under the given parent.
	 * 
	 * @param pParent
	 *            Table parent widget.
	 * @param pStyle
	 *            Table style.
	 * @see TableViewer#TableViewer(Composite, int)
	 */
	public CTableViewer(Composite pParent, int pStyle) {
		super(pParent, pStyle);
	}

	/**
	 * Returns a new table viewer for the given SWT table control
	 * 
	 * @param pTable
	 *            the table control
	 */
	public CTableViewer(Table pTable) {
		this(pTable, false);
	}

	/**
	 * Returns a new table viewer for the given SWT table control
	 * 
	 * @param pTable
	 *            the table control
	 * @param pReverseSelection
	 *            <code>true</code> to return the selection in reverse order
	 * @see TableViewer
	 */
	public CTableViewer(Table pTable, boolean pReverseSelection) {
		super(pTable);
		// Only this constructor can enable reversal at build time; the other constructors start
		// with it off.
		this.mReverseSelection = pReverseSelection;
	}

	/**
	 * @param pReverseSelection
	 *            <code>true</code> to return the selection in reverse order
	 */
	public void setReverseSelection(boolean pReverseSelection) {
		mReverseSelection = pReverseSelection;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void handleLabelProviderChanged(LabelProviderChangedEvent pEvent) {
		// A properties event updates only the listed properties of its elements, so the viewer can
		// skip work for unaffected properties; any other event falls back to the full refresh.
		if (pEvent instanceof PropertiesLabelProviderChangeEvent) {
			PropertiesLabelProviderChangeEvent ppce = (PropertiesLabelProviderChangeEvent) pEvent;
			update(ppce.getElements(), ppce.getProperties());
		} else {
			super.handleLabelProviderChanged(pEvent);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected List<?> getSelectionFromWidget() {
		List<?> l = super.getSelectionFromWidget();
		if (mReverseSelection) {
			// Reverses in place the list the superclass just built for this call, so no other
			// holder of that list sees the change.
			Collections.reverse(l);
		}
		return l;
	}
}
