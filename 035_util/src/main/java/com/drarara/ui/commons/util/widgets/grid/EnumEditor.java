/*
 * Lets the user pick one value from a fixed list of entries in a read-only combo. Entries must be
 * added before createContent, which hands the viewer an array copy of the list. setValue, getValue
 * and setEditable all need createContent to have run first. Each selection change puts the
 * selected entry's description into the combo tooltip, so setToolTipText has no effect.
 */
package com.drarara.ui.commons.util.widgets.grid;

import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for an enum.
 */
public class EnumEditor implements IFieldEditor {
	/**
	 * List order sets the combo order. Entries added after createContent do not show, because the
	 * viewer holds an array snapshot.
	 */
	private List<EnumEditorEntry> mEntries = new ArrayList<EnumEditorEntry>();
	private ComboViewer mComboViewer;

	/**
	 * Returns the entry holding the given value, or throws if there is none.
	 */
	private EnumEditorEntry getEntry(Object pValue) {
		// The first match wins, so when values repeat, the earliest entry is used. A null value
		// matches an entry whose value is null.
		for (final EnumEditorEntry entry : mEntries) {
			if (ObjectUtils.nullSafeEquals(pValue, entry.getValue())) {
				return entry;
			}
		}
		// An unknown value throws instead of clearing the selection.
		throw new RuntimeException("Invalid value");
	}

	/**
	 * Adds an entry
	 * 
	 * @param pValue
	 * @param pLabel
	 * @param pDescription
	 */
	public void addEntry(String pValue, String pLabel, String pDescription) {
		mEntries.add(new EnumEditorEntry(pValue, pLabel, pDescription));
	}

	public Object getValue() {
		// The combo's structured selection holds at most the chosen entry, and its first element
		// is that entry.
		final EnumEditorEntry entry = ((EnumEditorEntry) ((IStructuredSelection) mComboViewer.getSelection()).getFirstElement());
		return entry.getValue();
	}

	public void setValue(Object pValue) {
		final EnumEditorEntry entry = getEntry(pValue);
		mComboViewer.setSelection(new StructuredSelection(entry));
	}

	public void createContent(Composite pParent) {
		mComboViewer = new ComboViewer(pParent, SWT.READ_ONLY);
		mComboViewer.setContentProvider(new ArrayContentProvider());
		// The input is a snapshot array taken at this point, not the live list.
		mComboViewer.setInput(mEntries.toArray());
		mComboViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object pElement) {
				EnumEditorEntry entry = (EnumEditorEntry) pElement;
				return entry.getLabel();
			}
		});
		mComboViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				final IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
				// An empty selection clears the tooltip. Otherwise the tooltip shows the chosen
				// entry's description.
				if (sel.isEmpty()) {
					mComboViewer.getCombo().setToolTipText("");
				} else {
					mComboViewer.getCombo().setToolTipText(((EnumEditorEntry) sel.getFirstElement()).getDescription());
				}
			}
		});

		mComboViewer.getControl().setLayoutData(UIComponentLayoutFactory.createNonStrechedFieldEditorLayoutData());
	}

	public void setEditable(boolean pEditable) {
		mComboViewer.getCombo().setEnabled(pEditable);
	}

	public void setToolTipText(String pText) {
		// Entry descriptions are used as tooltip instead.
	}

	protected List<EnumEditorEntry> getEntries() {
		return mEntries;
	}

	/**
	 * Only replaces the reference, so it reaches the combo only if called before createContent.
	 */
	protected void setEntries(List<EnumEditorEntry> pEntries) {
		this.mEntries = pEntries;
	}
	
}
