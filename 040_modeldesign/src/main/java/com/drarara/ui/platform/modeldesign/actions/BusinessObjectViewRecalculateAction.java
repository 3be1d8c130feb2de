/*
 * Recalculates a business object view in place, reusing the creation-action plumbing with
 * BusinessObjectView as owner class and BOViewEntity as child class. The owner is taken from the
 * action context, synchronized through the static helper, then passed to the post-create step and
 * returned.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.core.runtime.GenerateRuntimeModelException;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.actions.AbstractCreateAction;
import com.drarara.ui.commons.mda.actions.ModifyActionContext;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.editors.EditorUtility;

/**
 * Action de synchronisation d'une vue de Business Object.
 */
public class BusinessObjectViewRecalculateAction
	extends AbstractCreateAction
{

	@Override
	protected Class<? extends IDomainSubject> getChildClass()
	{
		return BOViewEntity.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass()
	{
		return BusinessObjectView.class;
	}


	@Override
	public Object executeAction(ActionSelection pActionSelection)
	{

		ModifyActionContext context = getActionContext(pActionSelection);
		// Without a context there is no view to work on, so the action does nothing and returns
		// null.
		if (context == null)
		{
			return null;
		}

		BusinessObjectView bo = (BusinessObjectView) context.getOwner();
		try
		{
			synchronize(bo);
		}
		catch (GenerateRuntimeModelException ex)
		{
			// A failed synchronization is shown to the user but does not stop the action:
			// performAfterCreate still runs and the view is still returned.
			EditorUtility.handleException(getSite().getShell(), null, ex);
		}
		performAfterCreate(context, bo);
		return bo;
	}


	/**
	 * Static entry point that only delegates to the view's own synchronization; executeAction goes
	 * through it.
	 */
	public static void synchronize(BusinessObjectView pView)
	{
		pView.syncrhonize();
	}

}
