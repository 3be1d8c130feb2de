/*
 * Supplies the type-specific parts of a pojo remove action for SubjectName selections, clearing
 * the name through the owning Entity.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.SubjectName;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * An action to remove a {@link SubjectName} from an {@link Entity}.
 */
public class RemoveSubjectNameAction extends AbstractPojoRemoveAction
{

    @Override
    public void removeDomainSubject( IDomainSubject pOwner, IDomainSubject pObjectToRemove )
    {
        // The owner is cast to Entity, and its removeSubjectName takes no argument, so
        // pObjectToRemove itself is never read.
        if ( pOwner != null )
        {
            ( ( Entity ) pOwner ).removeSubjectName();
        }
    }

    @Override
    public Class<?>[] getAcceptedClasses()
    {
        return new Class<?>[] { SubjectName.class };
    }
}
