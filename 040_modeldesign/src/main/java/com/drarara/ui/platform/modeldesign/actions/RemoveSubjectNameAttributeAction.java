/*
 * Removes a subject name attribute from the subject name that owns it when the generic remove
 * action asks for it.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractSubjectName;
import com.drarara.platform.md.domain.model.SubjectNameAttribute;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveSubjectNameAttributeAction extends AbstractPojoRemoveAction {

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner, final IDomainSubject pObjectToRemove) {
        // With a null owner the call does nothing; otherwise the owner must be an
        // AbstractSubjectName for the cast to succeed.
        if (pOwner != null) {
            ((AbstractSubjectName) pOwner).removeSubjectNameAttribute(((SubjectNameAttribute) pObjectToRemove));
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses() {
        // A new array is built on each call, and it lists SubjectNameAttribute as the only
        // accepted type.
        return new Class<?>[] { SubjectNameAttribute.class };
    }

}
