package com.drarara.mdm.dataui.bo.table;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;

import java.util.List;

/**
 * Objects implementing this interface define the attributes that will be
 * rendered in a {@link DataTable}.
 *
 */
public interface DataTableAttributeModel {

    /**
     * Adds an attribute to the table.
     *
     * @param attributeDescriptor
     *            The attribute to be added.
     */
    public void addTableAttribute(AttributeDescriptor attributeDescriptor);

    /**
     * Removes an attribute from the table.
     *
     * @param attributeDescriptor
     *            The attribute to be removed.
     */
    public void removeTableAttribute(AttributeDescriptor attributeDescriptor);

    /**
     * Returns the list of attributes composing the data table.
     *
     * @return The ordered list of attributes to display in the table.
     */
    public List<AttributeDescriptor> getTableAttributes();

    /**
     * Adds a {@link DataTableAttributeModelListener} instance to the table
     * attribute model.
     *
     * @param listener
     *            The listener to notify of new attributes and attribute removals.
     */
    public void addTableAttributeModelListener(
            DataTableAttributeModelListener listener);

    /**
     * Removes a {@link DataTableAttributeModelListener} instance from the table
     * attribute model.
     *
     * @param listener
     *            The listener to remove.
     */
    public void removeTableAttributeModelListener(
            DataTableAttributeModelListener listener);

    /**
     * Sets the number of frozen attributes. Frozen attributes never
     * horizontally scroll out of view in the table.
     *
     * @param number
     *            The number of frozen attributes.
     */
    public void setNumberOfFrozenAttributes(int number);

    /**
     * Returns the number of frozen attributes. Frozen attributes never
     * horizontally scroll out of view in the table.
     *
     * @return The number of frozen attributes.
     */
    public int getNumberOfFrozenAttributes();

    /**
     * Returns the attribute's minimum line height.
     *
     * @param attributeDescriptor
     *            The attribute to get minimum line height of.
     * @return The minimum line height or <code>null</code> if none was defined.
     */
    public Integer getMinimumLineHeight(AttributeDescriptor attributeDescriptor);
}
