/*
 * Adds one display property to the FormAttribute that owns the selection, fills it with
 * placeholder text, and hands the owner to the shared after-create step.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DisplayProperty;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;

public class DisplayPropertyCreateRecordAction extends AbstractCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DisplayProperty.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return FormAttribute.class;
	}

	@Override
	public Object executeAction(ActionSelection actionSelection) {
		ModifyActionContext context = getActionContext(actionSelection);
		// With no usable action context the action does nothing and returns null.
		if (context == null) {
			return null;
		}
		// The cast assumes the context owner is a FormAttribute, the type that getOwnerClass
		// declares.
		final FormAttribute formAttribute = (FormAttribute) context.getOwner();
		final DisplayProperty prop = formAttribute.addDisplayProperty();
		// Name and value start as placeholder text for the user to overwrite in the editor.
		prop.setName("Name to edit");
		prop.setValue("Value to edit");
		// The owner, not the new property, goes to the after-create step, and the owner is also
		// the return value.
		performAfterCreate(context, formAttribute);
		return formAttribute;
	}

}
