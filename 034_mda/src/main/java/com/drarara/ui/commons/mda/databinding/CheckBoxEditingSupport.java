/*
 * Cell editing support that edits a component's value with one checkbox cell editor, created once
 * over the table or tree control and returned for every element. The cell side of the binding
 * observes the bean property named value2 on that shared editor.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.util.databinding.BindableCheckBoxCellEditor;

import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;

public class CheckBoxEditingSupport extends CompDefEditingSupport
{
    private CellEditor mCellEditor;

    public CheckBoxEditingSupport(MDAUIComponentContext pContext, UIComponentDef pComponentDef, ColumnViewer pTableOrTreeViewer, ColumnViewer pColumnViewer)
    {
        super(pContext, pComponentDef, pTableOrTreeViewer, pColumnViewer);
        // The editor is built after the super call because getViewerComposite reads the viewer
        // field that the superclass constructor sets.
        mCellEditor = new BindableCheckBoxCellEditor(getViewerComposite());
    }

    @Override
    protected IObservableValue doCreateCellEditorObservable(CellEditor pCellEditor)
    {
        return BeanProperties.value("value2").observe(mCellEditor);
    }

    @Override
    protected CellEditor getCellEditor(Object pElement)
    {
        return mCellEditor;
    }
}
