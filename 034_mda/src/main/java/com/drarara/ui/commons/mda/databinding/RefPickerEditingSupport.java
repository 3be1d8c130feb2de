/*
 * Edits a reference cell with a read-only combo box whose choices are the candidates for the row's
 * domain subject. One combo cell editor is built in the constructor and reused for every row;
 * getCellEditor refills its input before handing it out. The observable tracks the combo viewer's
 * single selection, and the binding converts the selected item to the reference's target class on
 * its way to the model.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIRefComponentDef;
import com.drarara.commons.mda.metadata.ui.UIRefPickerDef;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIRefListViewer;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.swt.SWT;

public class RefPickerEditingSupport extends CompDefEditingSupport {

	private ComboBoxViewerCellEditor mCellEditor;

	public RefPickerEditingSupport(final MDAUIComponentContext pContext, final UIComponentDef pComponentDef,
			final ColumnViewer pTableOrTreeViewer, final ColumnViewer pColumnViewer) {
		super(pContext, pComponentDef, pTableOrTreeViewer, pColumnViewer);

		// SWT.READ_ONLY limits the user to the listed candidates; no free text can be typed.
		mCellEditor = new ComboBoxViewerCellEditor(getViewerComposite(), SWT.READ_ONLY);
		mCellEditor.setContentProvider(ArrayContentProvider.getInstance());
		mCellEditor.setLabelProvider(new DomainListLabelProvider(pContext.getMetaData()));
	}

	@Override
	protected IObservableValue doCreateCellEditorObservable(final CellEditor pCellEditor) {
		// Observes the selection of the shared combo's viewer; pCellEditor is that same editor,
		// since getCellEditor always returns mCellEditor.
		return ViewersObservables.observeSingleSelection(mCellEditor.getViewer());
	}

	@Override
	protected CellEditor getCellEditor(final Object pElement) {
		// The casts assume the row is an IDomainSubject and the component def a UIRefPickerDef.
		// Input is reset on every call so the choices match the row being edited.
		mCellEditor.setInput(UIRefListViewer.getCandidates((IDomainSubject) pElement, (UIRefPickerDef) mCompDef));
		return mCellEditor;
	}

	@Override
	protected Binding createBinding(IObservableValue target, IObservableValue model) {

		final RefDef xRefDef = ((UIRefComponentDef) mCompDef).getRefDef();

		// Only target-to-model gets a strategy; the null model-to-target argument leaves the
		// default. With no ref def, the converter targets IDomainSubject.class.
		return mContext.getBindingContext().bindValue(target, model,
				new UpdateValueStrategy(UpdateValueStrategy.POLICY_CONVERT)
						.setConverter(new DomainListViewerTargetToModelConverter(
								xRefDef != null ? xRefDef.getToClass() : IDomainSubject.class)),
				null);
	}

}
