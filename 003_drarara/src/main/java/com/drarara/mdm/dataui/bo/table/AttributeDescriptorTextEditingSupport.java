/*
 * Lets a cell in an attribute column open a dialog that only shows its text: getCellEditor builds
 * a new AttributeDescriptorTextCellEditor for each element, that editor reads the text back
 * through doGetStringValue, and setValue ignores what it is given.
 */
package com.drarara.mdm.dataui.bo.table;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

class AttributeDescriptorTextEditingSupport extends EditingSupport {

    /**
     * Package-visible so the cell editor can read the configurer's locale.
     */
    final AttributeDescriptorColumnConfigurer configurer;
    private final AttributeDescriptor attributeDescriptor;

    AttributeDescriptorTextEditingSupport(AttributeDescriptorColumnConfigurer configurer, ColumnViewer viewer, AttributeDescriptor descriptor) {
        super(viewer);
        this.configurer = configurer;
        this.attributeDescriptor = descriptor;
    }

    @Override
    protected final CellEditor getCellEditor(Object element) {
        return new AttributeDescriptorTextCellEditor(this, (Composite) getViewer().getControl(), attributeDescriptor, element);
    }

    /**
     * The element must be an IEntityDataRow, or the cast throws.
     */
    protected String doGetStringValue(Object element) {
        return configurer.getAttributeValue(attributeDescriptor, (IEntityDataRow) element, String.class);
    }

    @Override
    protected boolean canEdit(Object element) {
        // Rows whose raw value for the attribute is null get no dialog; for any other row the
        // table selection is cleared before the editor opens.
        final boolean canEdit = (configurer.getAttributeValue(attributeDescriptor, (IEntityDataRow) element) != null);
        if (canEdit) ((TableViewer) getViewer()).getTable().deselectAll();
        return canEdit;
    }

    @Override
    protected final Object getValue(Object element) {
        return doGetStringValue(element);
    }

    @Override
    protected final void setValue(Object element, Object value) {
        // Values are displayed read-only
    }

}
