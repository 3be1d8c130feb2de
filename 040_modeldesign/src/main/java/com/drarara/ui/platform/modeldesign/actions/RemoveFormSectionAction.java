/*
 * Handles two nested removals in one action: a FormSection from a FormView, or a FormAttribute
 * from a FormSection. The owner's runtime type picks which remove method runs, and
 * getAcceptedClasses lists both child types.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.platform.md.domain.model.FormView;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveFormSectionAction extends AbstractPojoRemoveAction {

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// The instanceof tests select the branch, so no separate null check is needed. A null
		// owner, or an owner of any other type, falls through both tests and nothing is removed.
		// For example, a FormSection owner removes a FormAttribute child.
		if (pOwner instanceof FormView) {
			((FormView) pOwner).removeFormSection((FormSection) pObjectToRemove);
		} else if (pOwner instanceof FormSection) {
			((FormSection) pOwner).removeFormAttribute((FormAttribute) pObjectToRemove);
		}		
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// Two accepted types, one for each branch of removeDomainSubject; a fresh array is built
		// on each call.
		return new Class[]{FormSection.class, FormAttribute.class };
	}
}
