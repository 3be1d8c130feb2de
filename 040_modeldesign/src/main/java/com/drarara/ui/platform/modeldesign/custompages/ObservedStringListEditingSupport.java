/*
 * Provides a read-only combo-box cell editor for a table or tree column whose choices come from a
 * pluggable provider, per row element. The combo is built once in the constructor and reused for
 * every cell. On each edit, getCellEditor reloads the items from the provider and installs a label
 * provider when the provider has labels. doCreateCellEditorObservable follows the same hasLabel
 * switch: with labels it binds the viewer's single selection, which is the raw value; without
 * labels it binds the combo's text.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.mda.databinding.CompDefEditingSupport;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;

import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;

public final class ObservedStringListEditingSupport extends CompDefEditingSupport {

    /**
     * Supplies the choices for one row element. hasLabel decides both how the choices are shown
     * and what the cell binding observes.
     */
    public interface IListStringProvider {
        List<String> getList(Object data);
        String getLabel(String value);
        boolean hasLabel();
    }

    private IListStringProvider mListProvider;

    private ComboBoxViewerCellEditor mComboViewer;


    public ObservedStringListEditingSupport(MDAUIComponentContext pContext,
            UIComponentDef pComponentDef,
            ColumnViewer pTableOrTreeViewer,
            ColumnViewer pColumnViewer,
            IListStringProvider pProvider) {
        super(pContext, pComponentDef, pTableOrTreeViewer, pColumnViewer);
        mListProvider = pProvider;
        mComboViewer = new ComboBoxViewerCellEditor(
                    getViewerComposite(),
                    SWT.READ_ONLY);
        mComboViewer.setContentProvider(ArrayContentProvider.getInstance());
    }

    @Override
    protected CellEditor getCellEditor(Object element) {
        // Items are reloaded for each element, so different rows can offer different choices from
        // the same shared combo.
        mComboViewer.setInput(mListProvider.getList(element));
        if (mListProvider.hasLabel()) {
            // A new LabelProvider is set on every call while hasLabel is true. getLabel receives
            // the choice's toString value.
            mComboViewer.setLabelProvider(new LabelProvider() {
                @Override
                public String getText(Object pElement) {
                    return mListProvider.getLabel(pElement.toString());
                }
            });
        }
        return mComboViewer;
    }

    @Override
    protected IObservableValue doCreateCellEditorObservable(CellEditor cellEditor) {
        IObservableValue observableOfSelction;
        // This must agree with the hasLabel branch in getCellEditor. When labels are shown, the
        // displayed text differs from the stored value, so the binding uses the selection.
        // Otherwise the text is the value itself.
        if (mListProvider.hasLabel()) {
            observableOfSelction =  ViewersObservables.observeSingleSelection(mComboViewer.getViewer());
        } else {
            observableOfSelction =  SWTObservables.observeText(mComboViewer.getControl());
        }
        return observableOfSelction;
    }
}
