/*
 * Edits a property component as plain text with one TextCellEditor that is reused for every row.
 * Edits are observed on each Modify event. The prop type's length limit is applied when the
 * editor's control is created.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TextEditingSupport
		extends CompDefEditingSupport {

	private TextCellEditor mCellEditor;
	protected final UIPropComponentDef componentDef;

	public TextEditingSupport(
			final MDAUIComponentContext pContext,
			final UIComponentDef pComponentDef,
			final ColumnViewer pTableOrTreeViewer,
			final ColumnViewer pColumnViewer) {
		super(pContext, pComponentDef, pTableOrTreeViewer, pColumnViewer);
		// The component def must be a UIPropComponentDef; any other def fails here with a
		// ClassCastException.
		this.componentDef = (UIPropComponentDef) pComponentDef;
		mCellEditor = new TextCellEditor(getViewerComposite()) {
			@Override
			protected Control createControl(Composite parent) {
				// createControl runs while the anonymous editor is being constructed, so
				// componentDef must be assigned before it, because getLimit reads it.
				Control c = super.createControl(parent);
				Integer limit = getLimit();
				if (limit != null) {
					text.setTextLimit(limit);
				}
				return c;
			}
		};
	}

	/**
	 * Returns the type's maximum string length, for example 40; null when there is no prop def or
	 * the type is not length-validatable, which leaves input unlimited.
	 */
	protected Integer getLimit() {
		if (componentDef.getPropDef() != null) {
			if (componentDef.getPropDef().getPropType().isLengthValidatable()) {
				return componentDef.getPropDef().getPropType().getToStrMaxLen();
			}
		}
		return null;
	}

	@Override
	protected IObservableValue doCreateCellEditorObservable(final CellEditor pCellEditor) {
		// Observes the editor's own text control, so every keystroke updates the observable.
		return SWTObservables.observeText(pCellEditor.getControl(), SWT.Modify);
	}

	@Override
	protected CellEditor getCellEditor(final Object pElement) {
		return mCellEditor;
	}

}
