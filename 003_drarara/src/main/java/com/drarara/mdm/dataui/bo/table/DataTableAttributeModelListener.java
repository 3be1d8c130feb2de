/*
 * Three callbacks, one for each kind of change to a table's attribute list or its frozen count.
 */
package com.drarara.mdm.dataui.bo.table;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;

import java.util.EventListener;

/**
 * Told of the changes of a {@link DataTableAttributeModel}.
 */
public interface DataTableAttributeModelListener extends EventListener {

    void tableAttributeAdded(AttributeDescriptor attributeDescriptor);

    void tableAttributeRemoved(AttributeDescriptor attributeDescriptor);

    /**
     * The default model fires this only when the count differs from the old one.
     */
    void numberOfFrozenAttributesChanged(int number);

}
