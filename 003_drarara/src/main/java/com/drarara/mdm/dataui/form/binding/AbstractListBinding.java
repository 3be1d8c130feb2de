/*
 * Base for bindings that show selectable items in a JFace list viewer and map its selection to the
 * property value. Subclasses create the viewer and decide how a selection becomes a value. This
 * class feeds the viewer its items, which may be a plain array or collection, or an observable
 * whose current value is used and read again on change. User selections go through
 * controlValueChanged, and incoming values become the viewer selection.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.form.FormModel;

import java.util.List;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractListBinding extends CustomBinding {
    private class SelectableItemsChangeHandler
            implements IValueChangeListener {
        public void handleValueChange(ValueChangeEvent event) {
            selectableItemsChanged();
        }
    }

    private class SelectionChangeHandler implements ISelectionChangedListener {
        /**
         * Each selection change is converted back to a value and handed to controlValueChanged.
         */
        public void selectionChanged(SelectionChangedEvent event) {
            controlValueChanged(getControlValue());
        }
    }

    /**
     * Either the viewer input itself or an IObservableValue whose value is the input;
     * selectableItemsChanged unwraps it.
     */
    private Object selectableItems;
    private ISelectionChangedListener selectionChangeHandler = new SelectionChangeHandler();
    private IValueChangeListener selectableItemsChangeHandler = new SelectableItemsChangeHandler();
    private ViewerComparator comparator;

    private AbstractListViewer listViewer;

    public AbstractListBinding(FormModel formModel, String propertyName,
            Class<?> requiredValueClass, Control control) {
        super(formModel, propertyName, requiredValueClass, control);
        this.listViewer = createViewer(control);
        // A default sorter stays in place until setComparator replaces it; getComparator still
        // returns null in that case because the field is not set here.
        listViewer.setComparator(new ViewerComparator());
        // ArrayContentProvider accepts arrays and collections, which is what
        // selectableItemsChanged passes as input.
        listViewer.setContentProvider(ArrayContentProvider.getInstance());
        listViewer.addSelectionChangedListener(selectionChangeHandler);
    }

    protected abstract AbstractListViewer createViewer(Control control);

    protected AbstractListViewer getViewer() {
        return listViewer;
    }

    /**
     * Null fails the assertion. Passing the same instance again does nothing, so the input is not
     * reset. A new instance moves the change listener from the old observable to the new one and
     * refreshes the input at once.
     */
    public void setSelectableItems(Object selectableItems) {
        Assert.assertArgumentNotNull(selectableItems, "selectableItems");
        if (this.selectableItems != selectableItems) {
            if (this.selectableItems instanceof IObservableValue) {
                ((IObservableValue) this.selectableItems)
                        .removeValueChangeListener(selectableItemsChangeHandler);
            }
            if (selectableItems instanceof IObservableValue) {
                ((IObservableValue) selectableItems)
                        .addValueChangeListener(selectableItemsChangeHandler);
            }
            this.selectableItems = selectableItems;
            selectableItemsChanged();
        }
    }

    /**
     * For an observable, its current value becomes the input; for example, an observable holding a
     * list of three names shows those three. Any other object is used as the input directly.
     */
    protected void selectableItemsChanged() {
        if (selectableItems instanceof IObservableValue) {
            listViewer.setInput(((IObservableValue) selectableItems).getValue());
        } else {
            listViewer.setInput(selectableItems);
        }
    }

    /**
     * Replaces the sorter installed by the constructor; in JFace, a null comparator leaves the
     * viewer unsorted.
     */
    public void setComparator(ViewerComparator comparator) {
        listViewer.setComparator(comparator);
        this.comparator = comparator;
    }

    public Object getSelectableItems() {
        return selectableItems;
    }

    public ViewerComparator getComparator() {
        return comparator;
    }

    public void setLabelProvider(ILabelProvider labelProvider) {
        listViewer.setLabelProvider(labelProvider);
    }

    /**
     * Final so that every list subclass writes values through convertValueToSelection.
     */
    @Override
    protected final void setControlValue(Object newValue) {
        listViewer.setSelection(convertValueToSelection(newValue));
    }

    /**
     * Arrays and lists select each of their elements, any other object selects only itself, and
     * null clears the selection; for example, a String[] of two names selects both entries.
     */
    protected IStructuredSelection convertValueToSelection(Object value) {
        if (value != null) {
            if (value.getClass().isArray()) {
                return new StructuredSelection((Object[]) value);
            } else if (value instanceof List) {
                return new StructuredSelection((List) value);
            }
            return new StructuredSelection(value);
        } else {
            return StructuredSelection.EMPTY;
        }
    }

    protected abstract Object convertSelectionToValue(
            IStructuredSelection selection);

    @Override
    protected final Object getControlValue() {
        return convertSelectionToValue(
                (IStructuredSelection) listViewer.getSelection());
    }

    @Override
    protected void readOnlyChanged() {
    }

    @Override
    protected void enabledChanged() {
        listViewer.getControl().setEnabled(isEnabled());
    }

    /**
     * Unhooks the observable items and the viewer listener before the base class removes its
     * metadata listeners.
     */
    @Override
    public void dispose() {
        if (selectableItems instanceof IObservableValue) {
            ((IObservableValue) selectableItems)
                    .removeValueChangeListener(selectableItemsChangeHandler);
        }
        listViewer.removeSelectionChangedListener(selectionChangeHandler);
        super.dispose();
    }
}
