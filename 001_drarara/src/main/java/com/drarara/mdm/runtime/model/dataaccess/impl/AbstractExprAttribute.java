/*
 * Adds to the base view attribute an expression string and a data-entry column name, both fixed at
 * construction; subclasses supply the type getters, and toString renders the expression together
 * with the name and data type.
 */
package com.drarara.mdm.runtime.model.dataaccess.impl;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;

public abstract class AbstractExprAttribute<T extends IAttribute> extends AbstractViewAttribute<T>
	implements IViewExprAttribute<T> {
	
	private final String mExpression;
	private final String dataEntryColName;
	
	AbstractExprAttribute(IView pView, String pName, String pSimpleName, String pExpression, T pAttribute, 
			LogicalTypeDescriptor pTypeDescriptor, String pDataEntryColName) {
		super(pView, pName, pSimpleName, pAttribute, pTypeDescriptor);
		this.mExpression = pExpression;
		this.dataEntryColName = pDataEntryColName;
	}

	@Override
	public String getDataEntryColName() {
		return dataEntryColName;
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getExpression() {
		return mExpression;
	}
	

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// The simple name is added in parentheses unless getSimpleName returns the same String
		// object as getName, because the check compares references; the type text comes from
		// getDataTypeInfo.
		return new StringBuilder("(")
				.append(this.getClass().getSimpleName()).append(")\t")
				.append(getName())
				.append(getName()!=getSimpleName() ? new StringBuilder(" (").append(getSimpleName()).append(") ").toString() : "")
				.append(" = ").append(mExpression)
				.append(" type:").append(getDataTypeInfo().toString())
				.toString();
	}
}
