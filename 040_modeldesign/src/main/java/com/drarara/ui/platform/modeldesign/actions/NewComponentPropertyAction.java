/*
 * Adds a ComponentProperty to a FormField directly, with no wizard or dialog. Before
 * performAfterCreate sees the property, it is given fixed defaults: name, STRING data type and
 * LITERAL value interpreter. Later steps therefore receive a populated object.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ComponentProperty;
import com.drarara.platform.md.domain.model.FormField;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.domain.model.RuntimeDataType;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class NewComponentPropertyAction extends AbstractCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return ComponentProperty.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return FormField.class;
	}

	@Override
	public Object executeAction(ActionSelection actionSelection) {
        final ModifyActionContext context = getActionContext(actionSelection);
        // Without an action context nothing is added and null is returned.
        if(context==null){
            return null;
        }
        
		FormField formField=(FormField)context.getOwner();
		ComponentProperty prop=formField.addComponentProperty();
		// Every new property gets this same placeholder name, so adding two gives two properties
		// named PropertyName until they are renamed.
		prop.setName("PropertyName");
		prop.setDataType(RuntimeDataType.STRING);
		prop.setValueInterpreter(PropertyValueInterpreter.LITERAL);
		
        performAfterCreate(context, prop);
		return prop;
	}

}
