package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.commons.util.collections.ArrayUtil;

/**
 * Interface for an object that can provide the text of a value in a table cell.
 */
public interface ITableColumnLabelProvider {
    /**
     * Return the text that will be used to display the property.
     * 
     * @param pElement
     *            The element for which the property is displayed in a column
     * @param pPropValue
     *            The property value.
     * 
     * @return the displayed text
     */
    String getText(Object pElement, Object pPropValue);

    /**
     * The list of properties that this label provider can use to compute the value of the column. If empty, the
     * only property observed by this column will be the 'main property' of the cell. If this label provider needs more
     * properties, they can be returned by this method. By default, no extra properties are observed.
     * 
     * @return a list of properties to observe in addition to the main property. May be empty, not null.
     */
    default String[] getPropertiesToObserve() {
        // Default is no extra property; returns an empty array rather than null.
        return ArrayUtil.EMPTY_STRING_ARRAY;
    }
}
