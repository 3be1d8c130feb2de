/*
 * Opens a dialog that only shows one row's attribute text, titled with the attribute's display
 * name in the configurer's locale; the text comes from the owning editing support.
 */
package com.drarara.mdm.dataui.bo.table;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.form.field.support.TextDetailDialog;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

class AttributeDescriptorTextCellEditor extends DialogCellEditor {

    private final AttributeDescriptorTextEditingSupport editingSupport;
    private final AttributeDescriptor attributeDescriptor;
    private final Object element;

    AttributeDescriptorTextCellEditor(AttributeDescriptorTextEditingSupport editingSupport, Composite parent, AttributeDescriptor descriptor, Object element) {
        super(parent);
        this.editingSupport = editingSupport;
        this.attributeDescriptor = descriptor;
        this.element = element;
    }

    @Override
    protected Object openDialogBox(Control cellEditorWindow) {
        final TextDetailDialog dialog = new TextDetailDialog(
                cellEditorWindow, Messages.getString("FormFieldDialog_Title", editingSupport.configurer.locale, attributeDescriptor.getDisplayName(editingSupport.configurer.locale)), editingSupport.doGetStringValue(element), null, false);
        dialog.open();
        // A null result tells DialogCellEditor that no new value was chosen, so the cell keeps its
        // value.
        return null;
    }

}
