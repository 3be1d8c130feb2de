/*
 * Clears the ComplexTypeSubjectName of its owning ComplexType. The accepted-class list ties the
 * action to ComplexTypeSubjectName objects.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.ComplexTypeSubjectName;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveComplexTypeSubjectNameAction extends AbstractPojoRemoveAction {

	@Override
	public void removeDomainSubject(IDomainSubject pOwner, IDomainSubject pObjectToRemove) {
		// A null owner leaves everything unchanged. A non-ComplexType owner fails at the cast.
		if(pOwner != null){
			ComplexType lComplexType = (ComplexType)pOwner;
			// The owner's remove call takes no argument, so pObjectToRemove is not passed on and
			// only the owner decides what is cleared.
			lComplexType.removeComplexTypeSubjectName();
		}

	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[]{ComplexTypeSubjectName.class};
	}
}
