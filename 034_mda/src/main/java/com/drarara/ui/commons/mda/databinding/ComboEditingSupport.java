/*
 * Cell editing support that edits a component's value through a read-only combo, whose choices
 * come from the combo input registered for the component definition. One cell editor is shared by
 * all rows. Before each edit getCellEditor reloads its items with the values available for the
 * element being edited, and the binding observes the combo viewer's single selection.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.combo.ComboInput;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.swt.SWT;

public class ComboEditingSupport extends CompDefEditingSupport
{
    private ComboBoxViewerCellEditor mCellEditor;
    private ComboInput comboInput;

    public ComboEditingSupport(MDAUIComponentContext pContext, UIComponentDef pComponentDef, ColumnViewer pTableOrTreeViewer, ColumnViewer pColumnViewer)
    {
        super(pContext, pComponentDef, pTableOrTreeViewer, pColumnViewer);
        // READ_ONLY stops free typing, so the value can only be one of the listed choices.
        mCellEditor = new ComboBoxViewerCellEditor(getViewerComposite(), SWT.READ_ONLY);
        // The array content provider lets setInput accept an array or collection of available
        // values as the list of items.
        mCellEditor.setContentProvider(ArrayContentProvider.getInstance());
        // The combo input is fetched once per support and gives both the label provider and, per
        // element, the available values.
        comboInput = MDAUIContext.instance().getComboInputRegistry().getAvailableValuesFinder(pComponentDef);
        mCellEditor.setLabelProvider(comboInput.getLabelProvider());
    }

    @Override
    protected IObservableValue doCreateCellEditorObservable(CellEditor pCellEditor)
    {
        return ViewersObservables.observeSingleSelection(mCellEditor.getViewer());
    }

    @Override
    protected CellEditor getCellEditor(Object pElement)
    {
        // The cast relies on canEdit allowing only domain subjects; the input is recomputed on
        // each edit so the choices can depend on the row.
        mCellEditor.setInput(comboInput.getAvailableValues((IDomainSubject) pElement));
        return mCellEditor;
    }
}
