package com.drarara.mdm.dataui.bo.table;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.TableViewDescriptor;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Table attribute model over a table view: it starts with no attribute, the creator adds those to
 * show. An attribute is shown once, and only when the user may read it.
 */
public class DefaultDataTableAttributeModel extends AbstractDataTableAttributeModel {

    private final TableViewDescriptor tableViewDescriptor;

    private final IDataAccessModelSecurityProvider securityProvider;

    private final List<AttributeDescriptor> tableAttributes = new ArrayList<>();

    /**
     * Starts at 0: no attribute is frozen until set.
     */
    private int numberOfFrozenAttributes;

    public DefaultDataTableAttributeModel(final TableViewDescriptor tableViewDescriptor,
            final IDataAccessModelSecurityProvider securityProvider) {
        this.tableViewDescriptor = Assert.assertArgumentNotNull(tableViewDescriptor, "tableViewDescriptor");
        this.securityProvider = Assert.assertArgumentNotNull(securityProvider, "securityProvider");
    }

    @Override
    public void addTableAttribute(final AttributeDescriptor attributeDescriptor) {
        // A duplicate, or an attribute the user may not read, is dropped without an event. The
        // duplicate test runs first, so the security check runs only for new attributes.
        if (!tableAttributes.contains(attributeDescriptor)
                && attributeDescriptor.getExpressionDescriptor().maybeReadAuthorized(securityProvider)) {
            // Appended at the end: the display order is the order of addition.
            tableAttributes.add(attributeDescriptor);
            fireTableAttributeAdded(attributeDescriptor);
        }
    }

    @Override
    public void removeTableAttribute(final AttributeDescriptor attributeDescriptor) {
        // Fires only when the attribute was present. Removing an absent one does nothing.
        if (tableAttributes.remove(attributeDescriptor)) {
            fireTableAttributeRemoved(attributeDescriptor);
        }
    }

    /**
     * @return a copy of the attributes, in display order, so the caller may change the model while
     *         walking it
     */
    @Override
    public List<AttributeDescriptor> getTableAttributes() {
        return new ArrayList<>(tableAttributes);
    }

    @Override
    public void setNumberOfFrozenAttributes(final int number) {
        // Any int is stored, with no check against the number of attributes. Listeners hear of a
        // real change only.
        if (number != numberOfFrozenAttributes) {
            numberOfFrozenAttributes = number;
            fireNumberOfFrozenAttributesChanged(number);
        }
    }

    @Override
    public int getNumberOfFrozenAttributes() {
        return numberOfFrozenAttributes;
    }

    @Override
    public Integer getMinimumLineHeight(final AttributeDescriptor attributeDescriptor) {
        // Read from the table view descriptor on each call. This is not part of this model's state
        // and never fires an event.
        return tableViewDescriptor.getMinimumLineHeight(attributeDescriptor);
    }

}
