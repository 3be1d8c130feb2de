/*
 * Makes each sort criterion row editable through one shared cell editor, where an edit flips the
 * criterion between ascending and descending.
 */
package com.drarara.mdm.dataui.bo.browsing;

import com.drarara.mdm.dataui.bo.SortDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

class AbstractBusinessObjectBrowser$SortCriteriaTargetListViewer$2 extends EditingSupport {
  final AbstractBusinessObjectBrowser.SortCriteriaTargetListViewer viewer;
  
  private final CellEditor cellEditor;
  
  AbstractBusinessObjectBrowser$SortCriteriaTargetListViewer$2(AbstractBusinessObjectBrowser.SortCriteriaTargetListViewer viewer, ColumnViewer columnViewer, CellEditor cellEditor) {
    super(columnViewer);
    this.viewer = viewer;
    this.cellEditor = cellEditor;
  }
  
  /**
   * The value passed in is not read. The criterion is replaced at its list position by
   * SortCriterion.inverseSort of itself, and the table row is then updated for the new object.
   */
  protected void setValue(Object element, Object value) {
    int index = this.viewer.sortCriteria.indexOf(element);
    SortDescriptor.SortCriterion newCriterion = SortDescriptor.SortCriterion.inverseSort((SortDescriptor.SortCriterion)element);
    this.viewer.sortCriteria.set(index, newCriterion);
    this.viewer.tableViewer.update(newCriterion, null);
  }
  
  /**
   * Seeds the cell editor with the current direction as a Boolean, true meaning ascending.
   */
  protected Object getValue(Object element) {
    return ((SortDescriptor.SortCriterion)element).isAscending();
  }
  
  protected CellEditor getCellEditor(Object element) {
    return this.cellEditor;
  }
  
  /**
   * Every row is editable, whatever the element.
   */
  protected boolean canEdit(Object pElement) {
    return true;
  }
}
