/*
 * Keeps ID attributes only when their select expression has no dot and read access may be granted;
 * other attributes need to be writable and possibly readable. A dot marks an ID reached through a
 * reference, so "ID" is kept while "a.ID" is dropped.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

public class DataEditingAttributeInclusionPredicate extends DataEntryAttributeInclusionPredicate {
	public DataEditingAttributeInclusionPredicate(final boolean insert,
			final IDataAccessModelSecurityProvider securityProvider) {
		super(insert, securityProvider);
	}

	@Override
	protected boolean include(final AttributeDescriptor attributeDescriptor) {
		if (attributeDescriptor instanceof IdAttributeDescriptor) {
			// include SX_ID with read authorization only if it is NOT a FK

			final boolean isRefentialId = attributeDescriptor.getExpressionDescriptor().getSelectExpressionAsString()
					.indexOf(".") != -1;

			return !isRefentialId && maybeReadAuthorized(attributeDescriptor);
		} else if (isWritableAttribute(attributeDescriptor) && maybeReadAuthorized(attributeDescriptor)) {
			return true;
		}
		return false;
	}

}
