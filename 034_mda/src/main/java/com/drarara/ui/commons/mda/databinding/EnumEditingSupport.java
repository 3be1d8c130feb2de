/*
 * Edits an enum-valued cell through a read-only combo box whose choices are refreshed each time an
 * element observable is created. The choices come from a candidates method on the current domain
 * subject when the enum def names one, and from the def's enum constants otherwise. The combo's
 * single selection is the value bound to the element.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainEnumLabelProvider;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;

/**
 * Editing support for enum properties, based on a combobox cell editor.
 */
public class EnumEditingSupport extends CompDefEditingSupport {

	/**
	 * The same editor is returned for every element. Field initializers run after the superclass
	 * constructor, so getViewerComposite already sees the superclass state.
	 */
	private ComboBoxViewerCellEditor mCellEditor = new ComboBoxViewerCellEditor(
			getViewerComposite(), SWT.READ_ONLY);

	public EnumEditingSupport(MDAUIComponentContext pContext,
			UIComponentDef pComponentDef, ColumnViewer pTableOrTreeViewer,
			ColumnViewer pColumnViewer) {
		super(pContext, pComponentDef, pTableOrTreeViewer, pColumnViewer);
		mCellEditor.setContentProvider(ArrayContentProvider.getInstance());
		// The cast requires pComponentDef to be a UIEnumDef.
		mCellEditor.setLabelProvider(new DomainEnumLabelProvider(
				(UIEnumDef) pComponentDef, pContext.getLocale()));
	}

	@Override
	protected IObservableValue doCreateElementObservable(Object pElement,
			ViewerCell pCell) {
		IObservableValue v = super.doCreateElementObservable(pElement, pCell);
		// The input is reset for each edited element, so the list of choices can differ from row
		// to row.
		mCellEditor.setInput(getAvailableValues(getCurrentDomainSubject()));
		return v;
	}

	/**
	 * The collection returned by the candidates method must hold enum values to fit the Enum
	 * array. With no current subject the result is null, and the combo then shows no entries.
	 */
	private Enum<?>[] getAvailableValues(IDomainSubject input) {
		if (input != null) {
			UIEnumDef componentDef = (UIEnumDef) mCompDef;
			if (componentDef.getCandidatesMethodName() != null) {
				return InvocationUtils
						.getCollection(input,
								componentDef.getCandidatesMethodName())
						.toArray(new Enum[0]);
			} else {
				return componentDef.getEnumConstants();
			}
		}
		return null;
	}

	@Override
	protected IObservableValue doCreateCellEditorObservable(
			CellEditor pCellEditor) {
		// Binding the combo viewer's single selection means that picking an entry writes that enum
		// constant.
		return (IObservableValue) ViewersObservables
				.observeSingleSelection(mCellEditor.getViewer());
	}

	@Override
	protected CellEditor getCellEditor(Object pElement) {
		return mCellEditor;
	}

}
