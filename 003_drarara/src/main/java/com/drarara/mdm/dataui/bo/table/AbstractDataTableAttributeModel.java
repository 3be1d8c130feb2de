package com.drarara.mdm.dataui.bo.table;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;

import java.io.Serializable;

import org.apache.commons.lang3.event.EventListenerSupport;

/**
 * Abstract base implementation of {@link DataTableAttributeModel}.
 *
 */
public abstract class AbstractDataTableAttributeModel implements DataTableAttributeModel, Serializable {

    /**
     * Listeners are notified through a proxy built with this interface's class loader; a listener
     * that throws stops delivery to those after it.
     */
    private final EventListenerSupport<DataTableAttributeModelListener> listeners = new EventListenerSupport<>(DataTableAttributeModelListener.class, DataTableAttributeModelListener.class.getClassLoader());

    @Override
    public void addTableAttributeModelListener(final DataTableAttributeModelListener listener) {
        listeners.addListener(listener);
    }

    @Override
    public void removeTableAttributeModelListener(final DataTableAttributeModelListener listener) {
        listeners.removeListener(listener);
    }

    /**
     * Notify listeners an attribute was added to the table.
     *
     * @param attributeDescriptor The added attribute.
     */
    protected void fireTableAttributeAdded(final AttributeDescriptor attributeDescriptor) {
        // Delivered synchronously to every registered listener in registration order; with no
        // listener the call does nothing.
        listeners.fire().tableAttributeAdded(attributeDescriptor);
    }

    /**
     * Notify listeners an attribute was removed from the table.
     *
     * @param attributeDescriptor The removed attribute.
     */
    protected void fireTableAttributeRemoved(final AttributeDescriptor attributeDescriptor) {
        listeners.fire().tableAttributeRemoved(attributeDescriptor);
    }

    /**
     * Notify listeners the number of frozen attributes has changed
     *
     * @param newNumberOfFrozenAttributes The new number of frozen attributes.
     */
    protected void fireNumberOfFrozenAttributesChanged(final int newNumberOfFrozenAttributes) {
        // The value passed is the new count as given by the subclass; listeners may also read it
        // back from the model.
        listeners.fire().numberOfFrozenAttributesChanged(newNumberOfFrozenAttributes);
    }
}
