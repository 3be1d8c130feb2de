/*
 * Exposes the values of an IEntityDataRow, held in an observable WritableValue, as bindable
 * properties named by expression strings. Reads first pass the readable check inherited from
 * ExpressionDescriptorPropertyAccessStrategy and then call getValue on the row. Writes require the
 * row to be a DataEntryDataRow. Subclasses can override getDataRow to unwrap another backing
 * object and can supply their own holder through the protected constructor.
 */
package com.drarara.mdm.dataui.bo.binding;

import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.platform.data.core.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;

import java.util.Set;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;

/**
 * Property access strategy to wrap a {@link IEntityDataRow}.
 */
public class EntityDataRowPropertyAccessStrategy extends ExpressionDescriptorPropertyAccessStrategy {

	/**
	 * With no row given, the holder starts empty and typed to IEntityDataRow, so reads return null
	 * until a row is set.
	 */
	public EntityDataRowPropertyAccessStrategy(Set<ExpressionDescriptor> expressions) {
		this(expressions, WritableValue.withValueType(IEntityDataRow.class));
	}

	public EntityDataRowPropertyAccessStrategy(Set<ExpressionDescriptor> expressions, IEntityDataRow dataRow) {
		this(expressions, new WritableValue(dataRow, IEntityDataRow.class));
	}

	protected EntityDataRowPropertyAccessStrategy(Set<ExpressionDescriptor> expressions, IObservableValue backingObjectHolder) {
		super(expressions, backingObjectHolder);
	}

	protected IEntityDataRow getDataRow() {
		return (IEntityDataRow) getBackingObject();
	}

	/**
	 * Retrieved the property value for given expression name.
	 *
	 * @param propertyName the expression name
	 */
	@Override
	protected Object getPropertyValue(String propertyName) {
		if (!isPropertyReadable(propertyName)) {
			throw new IllegalArgumentException("property '" + propertyName + "' is not readable");
		}
		// An empty holder yields null rather than an error, but only after the name check, so an
		// unknown property still throws.
		if (getDataRow() == null) {
			return null;
		}
		return getDataRow().getValue(propertyName);
	}

	/**
	 * Sets the property value for given expression name.
	 *
	 * @param propertyName the expression name
	 */
	@Override
	protected void setPropertyValue(String propertyName, Object propertyValue) {
		// instanceof is false for null, so an empty holder is rejected here as well as any other
		// row type.
		if (!(getDataRow() instanceof DataEntryDataRow)) {
			throw new UnsupportedOperationException(
					"DataRow must be instanceof DataEntryDataRow in order to set a property value");
		}
		((DataEntryDataRow) getDataRow()).setValue(propertyName, propertyValue);
	}

}
