/*
 * Creates a FunctionArgument on a SqlFunction without a wizard. executeAction resolves the action
 * context from the selection and adds an argument to the owning function. The argument gets a
 * localised default name. The new argument then goes through performAfterCreate and is returned.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FunctionArgument;
import com.drarara.platform.md.domain.model.SqlFunction;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.rap.rwt.RWT;

public class AddFunctionArgumentAction extends AbstractCreateAction{

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return FunctionArgument.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return SqlFunction.class;
	}

	@Override
	public Object executeAction(ActionSelection actionSelection) {
		final ModifyActionContext context = getActionContext(actionSelection);
		// With no context there is no owner to add to, so nothing is created and null is returned.
		if (context==null) {
			return null;
		}
		// The owner is cast to SqlFunction, matching the type that getOwnerClass declares.
		final SqlFunction function = (SqlFunction) context.getOwner();
		// The default argument name is looked up in the message bundle for the current RWT session
		// locale.
		final String argname = Messages.getString(
				"AddFunctionArgumentAction_Argument", RWT.getLocale());
		final FunctionArgument argument = function.addFunctionArgument(argname);
		// Runs the shared post-create handling for the argument that the function just added.
		performAfterCreate(context,argument);
		return argument;
	}


}
