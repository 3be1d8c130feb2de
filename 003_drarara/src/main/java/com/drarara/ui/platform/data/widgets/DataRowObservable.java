package com.drarara.ui.platform.data.widgets;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.platform.data.core.datamgr.IDataRow;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

import org.eclipse.core.databinding.observable.value.AbstractObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.ValueDiff;
import org.eclipse.core.databinding.observable.value.WritableValue;

/**
 * 
 * <code>DataRowObservable</code> class is an {@link IObservableValue} on a specified
 * {@link IDataRow}. The default {@link IDataRow} observed can be changed using the
 * {@link #setCurrentDataRow(IDataRow)} method.
 * 
 */
public class DataRowObservable extends AbstractObservableValue {
  /**
   * Never reassigned after construction, and the constructor rejects null, so every data row this
   * observes must contain this expression.
   */
  private String mSelectExpression;

  private IDataRow mDataRow;

  private IViewAttribute<?> mViewAttribute;

  /**
   * Kept as its own observable so controls can bind to writability; it is refreshed only when the
   * observed data row changes.
   */
  private WritableValue mIsWritable = new WritableValue(Boolean.FALSE, Boolean.class);
  /**
   * Either a Class for numeric logical types, Object.class when no view attribute is given, or the
   * view attribute itself for every other type.
   */
  private Object mValueType;

  /**
   * Construct a new {@link DataRowObservable} with the specified select expression. The
   * {@link #setCurrentDataRow(IDataRow)} method must be called later to specifies the observed
   * {@link IDataRow}.
   * 
   * @param pSelectExpression the select expression used to select the attribute value in the DataRow
   *        when a DataRow is observed.
   * @param pViewAttribute view attribute
   */
  public DataRowObservable(final String pSelectExpression, final IViewAttribute<?> pViewAttribute) {
    this(null, pSelectExpression, pViewAttribute);
  }

  /**
   * Construct a new {@link DataRowObservable} with an initially observed {@link IDataRow} and the
   * specified
   * select expression.
   * 
   * @param pDataRow the initially observed {@link IDataRow}.
   * @param pSelectExpression the select expression used to select the attribute value in the DataRow.
   * @param pViewAttribute view attribute
   */
  public DataRowObservable(final IDataRow pDataRow, final String pSelectExpression, final IViewAttribute<?> pViewAttribute) {
    Assert.assertArgumentNotNull(pSelectExpression, "pSelectExpression");
    this.mSelectExpression = pSelectExpression;
    this.mViewAttribute = pViewAttribute;
    if (this.mViewAttribute != null) {
      // Numeric logical types map to their boxed Java class so converters can target the exact
      // number type, e.g. LONG_INTEGER gives Long.class.
      final LogicalDataType logicalType = this.mViewAttribute.getDataTypeInfo().getLogicalType();
      switch (logicalType) {
        case BYTE_INTEGER:
          this.mValueType = Byte.class;
          break;
        case DECIMAL:
          this.mValueType = BigDecimal.class;
          break;
        case INTEGER:
          this.mValueType = Integer.class;
          break;
        case LONG_INTEGER:
          this.mValueType = Long.class;
          break;
        case SHORT_INTEGER:
          this.mValueType = Short.class;
          break;
        default:
          // For non-numeric types the view attribute object itself is the value type, not a Class.
          this.mValueType = this.mViewAttribute;
          break;
      }
    }
    else {
      this.mValueType = Object.class;
    }
    // Goes through the setter so the listener registration and the writability flag are set up the
    // same way as for a later row change.
    setCurrentDataRow(pDataRow);
  }

  /**
   * <code>getSelectExpression</code> returns the Select Expression used to select values in the
   * {@link IDataRow} observed.
   * 
   * @return the Select Expression used to select values in the {@link IDataRow}.
   */
  public String getSelectExpression() {
    return this.mSelectExpression;
  }

  /**
   * <code>getCurrentDataRow</code> returns the DataRow currently observed by this
   * DataRowObservable.
   * 
   * @return the DataRow currently observed by this DataRowObservable.
   * 
   * @see #setCurrentDataRow(IDataRow)
   */
  public IDataRow getCurrentDataRow() {
    return this.mDataRow;
  }

  /**
   * Sets the current data row.
   * 
   * @param pNewDataRow data row
   * 
   * @see #getCurrentDataRow()
   */
  public void setCurrentDataRow(final IDataRow pNewDataRow) {
    if (pNewDataRow != null) {
      // A non-null row must contain the select expression, otherwise the assertion fails; a null
      // row is allowed and means nothing is observed.
      Assert.assertArgumentCondition(pNewDataRow.contains(this.mSelectExpression), "pNewDataRow",
          "DataRow must contains select expression [" + this.mSelectExpression + "]");
    }

    // Reference comparison, so setting the same row again does nothing and fires no event.
    if (pNewDataRow != this.mDataRow) {
      // Read before the swap so the change event carries the value from the previous row, or null
      // when there was none.
      final Object oldValue = getValue();

      // Unregister listener from old DataRow
      if (this.mDataRow != null && this.mDataRow instanceof IDataEntryDataRow) {
        ((IDataEntryDataRow)this.mDataRow).removePropertyChangeListener(this.mSelectExpression, this.mPropChangeListener);
      }

      // Listener removal happens before this assignment and registration after it, so only one row
      // ever holds this observable's listener.
      this.mDataRow = pNewDataRow;

      // Register listener on new DataRow
      if (this.mDataRow != null && this.mDataRow instanceof IDataEntryDataRow) {
        ((IDataEntryDataRow)this.mDataRow).addPropertyChangeListener(this.mSelectExpression, this.mPropChangeListener);
      }

      final Object newValue = getValue();

      // Identity check: equal but distinct value objects still fire a change.
      if (oldValue != newValue) {
        fireValueChange(new ValueChanged(oldValue, newValue));
      }
      // Recomputed after each row change, because writability depends on the row kind and on the
      // select expression.
      this.mIsWritable.setValue(internalIsWritable());
    }
  }

  private boolean internalIsWritable() {
    // Rows that are not IDataEntryDataRow are always read-only here.
    if (this.mDataRow != null && this.mDataRow instanceof IDataEntryDataRow) {
      return ((IDataEntryDataRow)this.mDataRow).isWritable(this.mSelectExpression);
    }
    return false;
  }

  public boolean isWritable() {
    return (Boolean)this.mIsWritable.getValue();
  }

  public IObservableValue getIsWritableObservable() {
    return this.mIsWritable;
  }

  @Override
  public Object getValueType() {
    return this.mValueType;
  }

  @Override
  protected Object doGetValue() {
    if (this.mDataRow == null) {
      return null;
    }
    return this.mDataRow.getValue(this.mSelectExpression);
  }

  @Override
  protected void doSetValue(final Object pValue) {
    // Writes to read-only rows, or when no row is set, are silently dropped.
    if (this.mDataRow != null && this.mDataRow instanceof IDataEntryDataRow) {
      ((IDataEntryDataRow)this.mDataRow).setValue(this.mSelectExpression, pValue);
    }
  }

  protected IDataRow getDataRow() {
    return this.mDataRow;
  }

  protected IViewAttribute<?> getViewAttribute() {
    return this.mViewAttribute;
  }

  @Override
  public synchronized void dispose() {
    super.dispose();
    // Uses the remove overload without a property name, unlike the property-scoped remove in
    // setCurrentDataRow.
    if (this.mDataRow != null && this.mDataRow instanceof IDataEntryDataRow) {
      ((IDataEntryDataRow)this.mDataRow).removePropertyChangeListener(this.mPropChangeListener);
    }
    this.mIsWritable.dispose();
  }

  private PropertyChangeListener mPropChangeListener = new PropertyChangeListener() {

    @Override
    public void propertyChange(PropertyChangeEvent pEvt) {
      // Forwards the row's own old and new values rather than re-reading the row.
      fireValueChange(new ValueChanged(pEvt.getOldValue(), pEvt.getNewValue()));
    }
  };

  /**
   * Minimal ValueDiff holding the two values as given; either may be null.
   */
  private static final class ValueChanged extends ValueDiff {

    private Object mNewValue;
    private Object mOldValue;

    private ValueChanged(Object pOldValue, Object pNewValue) {
      this.mOldValue = pOldValue;
      this.mNewValue = pNewValue;
    }

    @Override
    public Object getOldValue() {
      return this.mOldValue;
    }

    @Override
    public Object getNewValue() {
      return this.mNewValue;
    }
  }
}
