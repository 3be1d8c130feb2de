/*
 * Removes a ComponentProperty from the FormField that owns it by delegating to
 * FormField.removeComponentProperty. The action accepts only ComponentProperty objects.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveComponentPropertyAction extends AbstractPojoRemoveAction{

    @Override
    public Class<?>[] getAcceptedClasses(){
        return new Class[]{ComponentProperty.class};
    }

    @Override
    public void removeDomainSubject(final IDomainSubject pOwner,
            final IDomainSubject pObjectToRemove){
        // There is no null check here. A null owner throws NullPointerException at the next call,
        // and a non-FormField owner throws ClassCastException.
        final FormField lFormField=(FormField)pOwner;
        lFormField.removeComponentProperty((ComponentProperty)pObjectToRemove);

    }

}
