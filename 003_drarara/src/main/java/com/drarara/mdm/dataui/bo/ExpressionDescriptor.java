/*
 * Abstract base for an expression that a view reads and may sort on. It keeps a required select
 * expression, an optional sort expression and the value's data type, and leaves writability and
 * read/write authorization checks to subclasses. Identity rests on the select expression and the
 * concrete class only.
 */
package com.drarara.mdm.dataui.bo;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

import java.io.Serializable;

public abstract class ExpressionDescriptor implements Serializable {

	private final DataTypeInfo dataTypeInfo;
	private final String selectExpression;
	private final String sortExpression;

	protected ExpressionDescriptor(String selectExpression, String sortExpression, DataTypeInfo dataTypeInfo) {
		// The select expression is mandatory because equality, hashing and toString use it; the
		// sort expression and data type may be null.
		this.selectExpression = Assert.assertArgumentNotNull(selectExpression, "selectExpression");
		this.sortExpression = sortExpression;
		this.dataTypeInfo = dataTypeInfo;
	}

	// getters

	public final DataTypeInfo getDataTypeInfo() {
		return dataTypeInfo;
	}

	public final String getSelectExpressionAsString() {
		return selectExpression;
	}

	public final String getSortExpressionAsString() {
		return sortExpression;
	}

	public abstract boolean isWritableExpression(boolean writeMode);

	public abstract boolean maybeReadAuthorized(IDataAccessModelSecurityProvider securityProvider);

	public abstract boolean maybeWriteAuthorized(IDataAccessModelSecurityProvider securityProvider);

	@Override
	public final String toString() {
		return new StringBuilder("Expression Descriptor [").append(getSelectExpressionAsString()).append("]").toString();
	}

	/**
	 * Final and based on the select expression alone, so it stays consistent with equals; two
	 * descriptors that differ only in sort expression or data type collapse into one entry in a
	 * HashSet.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((selectExpression == null) ? 0 : selectExpression.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison means descriptors of different subclasses are never equal, even
		// with the same select expression.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ExpressionDescriptor other = (ExpressionDescriptor) obj;
		if (this.selectExpression == null) {
			if (other.selectExpression != null) {
				return false;
			}
		} else if (!this.selectExpression.equals(other.selectExpression)) {
			return false;
		}
		return true;
	}
}
