/*
 * Decides which attributes appear in the mass update form. Identifier attributes are always left
 * out, and any other attribute is shown only when it may be read, is writable and is not forced
 * read-only.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.mdm.dataui.bo.AttributeDescriptor;
import com.drarara.mdm.dataui.bo.IdAttributeDescriptor;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;

public class MassUpdateAttributeInclusionPredicate extends DataEntryAttributeInclusionPredicate {

	public MassUpdateAttributeInclusionPredicate(IDataAccessModelSecurityProvider securityProvider) {
		// The first argument is passed to the shared data entry predicate as false; the choice of
		// attributes is then made entirely by the override below.
		super(false, securityProvider);
	}
	
	@Override
	protected boolean include(AttributeDescriptor attributeDescriptor) {
		if (attributeDescriptor instanceof IdAttributeDescriptor) {
			return false;
		} else if (maybeReadAuthorized(attributeDescriptor) && isWritableAttribute(attributeDescriptor) && !isForceReadOnly(attributeDescriptor)) {
			return true;
		} else {
			return false;
		}
	}

}
