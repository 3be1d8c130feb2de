package com.drarara.mdm.dataui.bo.table;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.hierarchy.HierarchyData;

import org.eclipse.swt.graphics.Color;

/**
 * Supplies per-cell colors for a data table from the column's attribute descriptor and the row's
 * record. Either method may return null so the cell keeps the table's default color.
 */
public interface DataTableDecoration {

  /**
   * Provides the foreground color of a cell associated with the given
   * attribute descriptor and data record.
   * 
   * @param attributeDescriptor
   *          the attribute descriptor of the column the cell is in
   * @param data
   *          the data record of the row the cell is in
   * 
   * @return the foreground color, or {@code null} if the default foreground
   *         color should be used for the cell
   */
  Color getForeground(AttributeDescriptor attributeDescriptor,
      HierarchyData data);

  /**
   * Provides the background color of a cell associated with the given
   * attribute descriptor and data record.
   * 
   * @param attributeDescriptor
   *          the attribute descriptor of the column the cell is in
   * @param data
   *          the data record of the row the cell is in
   * 
   * @return the background color, or {@code null} if the default background
   *         color should be used for the cell
   */
  Color getBackground(AttributeDescriptor attributeDescriptor,
      HierarchyData data);
}
