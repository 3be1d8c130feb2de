/*
 * Editing support for long-text columns. The static getFullValue helpers turn a row value into its
 * complete string. Editing opens a ClobCellEditor on the raw value, and the editor's value comes
 * from a label provider. setValue is empty, so edits are never written back to the row.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.ILongText;
import com.drarara.ui.commons.util.jface.LabelProviderUtil;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ILabelProvider;

public class LongTextEditingSupport extends EditingSupport {

  private String mSelectExpression;
  private ILabelProvider mLabelProvider;

  /**
   * Reads the value at the select expression from the row and delegates to the Object overload.
   */
  public static String getFullValue(final IDataRow pEntityDataRow, final String pDataRowSelectExpression) {
    return LongTextEditingSupport.getFullValue(pEntityDataRow.getValue(pDataRowSelectExpression));
  }

  public static String getFullValue(final Object pValue) {
    // An ILongText yields its full text, null yields an empty string, and any other value its
    // toString, so Integer 42 gives "42".
    if (pValue instanceof ILongText) {
      return ((ILongText)pValue).getAsString();
    }
    else {
      return pValue == null ? "" : pValue.toString();
    }
  }

  public LongTextEditingSupport(final ColumnViewer pViewer, final String pSelectExpression, final int pIndex) {
    super(pViewer);
    this.mSelectExpression = pSelectExpression;
    // The label provider is built for the viewer column at pIndex, so getValue returns the same
    // text that column displays.
    this.mLabelProvider = LabelProviderUtil.createLabelProviderForColumn(pViewer, pIndex);
  }

  public LongTextEditingSupport(final ColumnViewer pViewer, final String pSelectExpression, final ILabelProvider pElementLabelProvider) {
    super(pViewer);
    this.mSelectExpression = pSelectExpression;
    this.mLabelProvider = pElementLabelProvider;
  }

  private IEntityDataRow getDataRow(final Object pElement) {
    return (IEntityDataRow)pElement;
  }

  @Override
  protected CellEditor getCellEditor(final Object pElement) {
    // The raw value, which may be an ILongText or null, is passed to ClobCellEditor without
    // conversion.
    final Object value = getDataRow(pElement).getValue(this.mSelectExpression);
    return new ClobCellEditor(getViewer(), value);

  }

  @Override
  protected boolean canEdit(final Object pElement) {
    // Every element is editable, including rows whose value is null.
    return true;
  }

  @Override
  protected Object getValue(final Object pElement) {
    // The editor gets the label provider's text for the row, not getFullValue, so it holds
    // whatever the column displays.
    return this.mLabelProvider.getText(pElement);
  }

  @Override
  protected void setValue(final Object pElement, final Object pValue) {

  }

}
