/*
 * Wraps an observable value and changes only the value type it reports, deriving that type from
 * the logical type of the editor's view attribute.
 */
package com.drarara.ui.platform.data.wizards.filters;

import com.drarara.mdm.runtime.model.common.LogicalDataType;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.eclipse.core.databinding.observable.value.DecoratingObservableValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;

class CriteriaValueDataTypeObservableValue extends DecoratingObservableValue {

	final CriteriaBasedFilterDefinitionComposite.CriteriaValueTextEditor mEditor;

	CriteriaValueDataTypeObservableValue(CriteriaBasedFilterDefinitionComposite.CriteriaValueTextEditor pEditor,
			IObservableValue pDecorated, boolean pDisposeDecoratedOnDispose) {
		super(pDecorated, pDisposeDecoratedOnDispose);
		this.mEditor = pEditor;
	}

	@Override
	public Object getValueType() {
		// The attribute's logical type is read on each call, so the reported type follows whatever
		// attribute the editor holds at that moment.
		LogicalDataType lType = mEditor.mViewAttribute.getLogicalType();
		switch (lType) {
		case BYTE_INTEGER:
			return Byte.class;
		case DATETIME:
		case TIMESTAMP:
			return Date.class;
		case DECIMAL:
			return BigDecimal.class;
		case INTEGER:
			return Integer.class;
		case LONG_INTEGER:
			return Long.class;
		case LONG_TEXT:
		case STRING:
			return String.class;
		case SHORT_INTEGER:
			return Short.class;
		case UUID:
			return UUID.class;
		default:
			// Logical types not listed above fail here with a runtime exception instead of falling
			// back to a default class.
			throw new RuntimeException("Unsupported logical type" + lType); //$NON-NLS-1$
		}

	}
}
