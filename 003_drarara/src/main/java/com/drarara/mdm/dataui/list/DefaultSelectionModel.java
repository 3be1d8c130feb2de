/*
 * Keeps the current Selection and replaces it as a whole on each change. setSelection fires a
 * "selection" property change only when the new value differs by equals, so listeners such as the
 * list guards hear only real changes.
 */
package com.drarara.mdm.dataui.list;

import com.drarara.commons.util.collections.SetUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.binding.value.AbstractPropertyChangePublisher;

import java.util.Arrays;

/**
 * Default {@link SelectionModel} implementation
 */
public class DefaultSelectionModel<T> extends AbstractPropertyChangePublisher implements SelectionModel<T> {

  
  private Selection<T> currentSelection=Selection.createEmptySelection();

  public void select(T... elements) {
    // An all-selection has no element set to extend, and reading one would throw, so adding
    // elements leaves it as it is.
    if (getSelection().isAllSelection()) {
      return;
    }
    // The new elements are merged with the current ones, so selecting a and then a, b gives a
    // selection of a and b.
    setSelection(Selection.createSelection(SetUtil.union(getSelection().getSelectedElements(),Arrays.asList(elements))));
  }
  
  public void clearSelection() {
    setSelection(Selection.<T> createEmptySelection());
  }
  
  public void selectAll() {
    setSelection(Selection.<T> createAllSelection());
  }
  
  

  public Selection<T> getSelection() {
    return currentSelection;
  }

  protected void setSelection(Selection<T> newSelection) {
    Assert.assertArgumentNotNull(newSelection);
    if (!currentSelection.equals(newSelection)) {
      Selection<T> oldSelection = currentSelection;
      currentSelection = newSelection;
      firePropertyChange(SELECTION_PROPERTY, oldSelection, newSelection);
    }
  }

}
