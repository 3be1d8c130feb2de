/*
 * Binds an array-valued property to the checked rows of a table through a CheckboxTableViewer. The
 * checkable items are the viewer input, the model value is the array of checked elements, and each
 * check change goes through controlValueChanged. Being disabled or read-only disables the whole
 * table.
 */
package com.drarara.mdm.dataui.form.binding;

import com.drarara.commons.util.collections.ArrayUtil;
import com.drarara.mdm.dataui.binding.form.FormModel;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.widgets.Table;

public class CheckListBinding extends CustomBinding {
    private class CheckStateChangeHandler
            implements ICheckStateListener {
        /**
         * Reads the full checked set after each toggle, not just the row that was toggled.
         */
        public void checkStateChanged(CheckStateChangedEvent event) {
            controlValueChanged(getControlValue());
        }
    }

    /**
     * Passed to the viewer as it is; unlike the list bindings, an observable is not unwrapped
     * here.
     */
    private Object checkableItems;
    private CheckboxTableViewer checkListViewer;
    private ICheckStateListener checkStateChangeHandler = new CheckStateChangeHandler();
    private ViewerComparator comparator;

    public CheckListBinding(FormModel formModel, String propertyName,
            Table checkList) {
        this(formModel, propertyName, null, checkList);
    }

    public CheckListBinding(FormModel formModel, String propertyName,
            Class<?> requiredValueClass, Table checkList) {
        super(formModel, propertyName, requiredValueClass, checkList);
        checkListViewer = new CheckboxTableViewer(checkList);
        checkListViewer.addCheckStateListener(checkStateChangeHandler);
        checkListViewer.setContentProvider(ArrayContentProvider.getInstance());
        // Default sorter; getComparator returns null until setComparator is called.
        checkListViewer.setComparator(new ViewerComparator());
    }

    public void setCheckableItems(Object checkableItems) {
        this.checkableItems = checkableItems;
        if (checkListViewer != null) {
            checkListViewer.setInput(checkableItems);
        }
    }

    public Object getCheckableItems() {
        return checkableItems;
    }

    public void setLabelProvider(ILabelProvider labelProvider) {
        checkListViewer.setLabelProvider(labelProvider);
    }

    public ILabelProvider getLabelProvider() {
        return (ILabelProvider) checkListViewer.getLabelProvider();
    }

    public void setComparator(ViewerComparator comparator) {
        checkListViewer.setComparator(comparator);
        this.comparator = comparator;
    }

    public ViewerComparator getComparator() {
        return comparator;
    }

    @Override
    protected void setControlValue(Object newValue) {
        // Null unchecks every row; any other value is cast to Object[].
        if (newValue == null) {
            checkListViewer.setCheckedElements(new Object[0]);
        } else {
            checkListViewer.setCheckedElements((Object[]) newValue);
        }
    }

    @Override
    protected Object getControlValue() {
        // Without a required class the viewer's Object[] is returned as it is. Otherwise
        // requiredValueClass is taken as an array type and its component type is passed to
        // ArrayUtil.castedCopy; for example, String[].class passes String.
        if (getRequiredValueClass() == null) {
            return checkListViewer.getCheckedElements();
        } else {
            return ArrayUtil.castedCopy(
                    getRequiredValueClass().getComponentType(),
                    checkListViewer.getCheckedElements());
        }
    }

    /**
     * Read-only and enabled share one rule here, so either change recomputes the same table state.
     */
    @Override
    protected void readOnlyChanged() {
        enabledChanged();
    }

    @Override
    protected void enabledChanged() {
        // The table is enabled only when the field is enabled and not read-only.
        checkListViewer.getTable().setEnabled(isEnabled() && !isReadOnly());
    }

    @Override
    public void dispose() {
        // Removes the check listener before the base class drops its metadata listeners.
        checkListViewer.removeCheckStateListener(checkStateChangeHandler);
        super.dispose();
    }
}
