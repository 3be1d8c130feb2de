/*
 * Base for strategies whose property names are the select-expression strings of a fixed set of
 * ExpressionDescriptors. The constructor indexes the set once by that string. Readability is
 * membership in the index, while writability and Java type come from the matching descriptor.
 * Subclasses supply the actual value access against the backing object.
 */
package com.drarara.mdm.dataui.bo.binding;

import com.drarara.mdm.dataui.binding.AbstractObservablePropertyAccessStrategy;
import com.drarara.mdm.dataui.bo.ExpressionDescriptor;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.platform.data.core.datamgr.impl.DataConversionUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.databinding.observable.value.IObservableValue;

public abstract class ExpressionDescriptorPropertyAccessStrategy extends AbstractObservablePropertyAccessStrategy {

	private final Map<String, ExpressionDescriptor> expressionCache;

	protected ExpressionDescriptorPropertyAccessStrategy(Set<ExpressionDescriptor> expressions,
			IObservableValue backingObjectHolder) {
		super(backingObjectHolder);
		this.expressionCache = new HashMap<String, ExpressionDescriptor>();
		// If two descriptors share a select string, the one met later in the set's iteration order
		// replaces the earlier one.
		for (ExpressionDescriptor expr : expressions) {
			this.expressionCache.put(expr.getSelectExpressionAsString(), expr);
		}
	}

	/**
	 * Unknown names throw IllegalArgumentException, so callers that must not fail should test
	 * isPropertyReadable first.
	 */
	protected ExpressionDescriptor getExpressionDescriptor(String propertyName) throws IllegalArgumentException {
		if (!this.expressionCache.containsKey(propertyName)) {
			throw new IllegalArgumentException("Expression [" + propertyName + "] not found in current scope");
		}
		return this.expressionCache.get(propertyName);
	}

	@Override
	protected boolean isPropertyWritable(String propertyName) {
		ExpressionDescriptor expressionDescriptor = getExpressionDescriptor(propertyName);
		if (expressionDescriptor == null) {
			return false;
		}
		return expressionDescriptor.isWritableExpression(true);
	}

	@Override
	protected boolean isPropertyReadable(String propertyName) {
		return this.expressionCache.containsKey(propertyName);
	}

	@Override
	protected Class<?> getPropertyType(String propertyName) {
		// Also throws for an unknown name. A descriptor without type info reports Object;
		// otherwise DataConversionUtil maps the logical type to the data manager's Java class.
		final DataTypeInfo typeInfo = getExpressionDescriptor(propertyName).getDataTypeInfo();
		if (typeInfo == null) {
			return Object.class;
		}
		return DataConversionUtil.dataManagerJavaType(typeInfo.getLogicalType());
	}

}
