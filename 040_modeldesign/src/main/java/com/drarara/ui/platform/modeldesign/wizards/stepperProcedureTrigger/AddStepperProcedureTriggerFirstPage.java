/*
 * Lists the page's components, the trigger name first and then the reference to the SQL function,
 * and makes the name the focused component. Both are looked up in the UI metamodel on first call
 * and then cached, so later calls return the same objects.
 */
package com.drarara.ui.platform.modeldesign.wizards.stepperProcedureTrigger;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.rap.rwt.RWT;

/**
 * First page of the stepper procedure trigger wizard: the name of the trigger and the procedure
 * it calls.
 */
public class AddStepperProcedureTriggerFirstPage extends AbstractDomainWizardPage<StepperProcedureTrigger> {

	/**
	 * Null until getComponents first runs; after that, the same list is returned each time.
	 */
	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;

	protected AddStepperProcedureTriggerFirstPage() {
		super(StepperProcedureTrigger.class);
		setTitle(Messages.getString("AddStepTriggerFirstPage_Title", RWT.getLocale())); //$NON-NLS-1$
		setDescription(Messages.getString("ProcedureArgumentsDialog_Description", RWT.getLocale())); //$NON-NLS-1$
	}

	@Override
	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<>();
			// Going through getFocusedComponent puts the very definition that receives focus at
			// the top of the list.
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("StepperProcedureTrigger.StepperProcedureTriggerReferencesSqlFunction")); //$NON-NLS-1$
		}
		return mComponentDefs;
	}

	@Override
	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel.getComponentDef("AbstractStepperTrigger.Name"); //$NON-NLS-1$
		}
		return mFocusedComp;
	}
}
