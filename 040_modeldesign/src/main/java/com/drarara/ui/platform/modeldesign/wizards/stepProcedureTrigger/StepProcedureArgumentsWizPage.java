/*
 * Arguments page of the step procedure trigger wizard, hosting a StepProcedureArgumentsUI for one
 * StepProcedureTrigger. createControl makes a one-column composite as the page control and fills
 * it through createFields. Each time this page is entered, the wizard calls disposeFields and then
 * createFields, rebuilding the fields in the same composite. The fields use the wizard's work
 * unit, and dispose releases them before the page.
 */
package com.drarara.ui.platform.modeldesign.wizards.stepProcedureTrigger;

import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.steptrigger.StepProcedureArgumentsUI;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class StepProcedureArgumentsWizPage extends WizardPage {
	protected StepProcedureArgumentsWizPage(StepProcedureTrigger trigger) {
		super("ProcedureArgumentsWizPage",
				Messages.getString("ProcedureArgumentsWizPage_Title", RWT.getLocale()),
				MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(StepProcedureTrigger.class));
		setDescription(Messages.getString("ProcedureArgumentsWizPage_Description", RWT.getLocale()));
        
		this.procedureArgumentsUI = new StepProcedureArgumentsUI(trigger,
				MDAUIContext.instance().getEditExpressionHelperRegistry(), getShell());
	}

	public void createControl(Composite parent) {
		this.parentComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(this.parentComposite);
		setControl(this.parentComposite);

		createFields();
	}

	public void createFields() {
		// parentComposite is set in createControl, so this must not run before it.
		this.procedureArgumentsUI.createFields(this.parentComposite, getWorkUnit());
	}

	public void disposeFields() {
		this.procedureArgumentsUI.dispose();
	}

	private INestedPropertyEventManager getWorkUnit() {
		// The page must sit in an AddStepProcedureTriggerWizard, or this cast throws
		// ClassCastException.
		return ((AddStepProcedureTriggerWizard) getWizard()).getWorkUnit();
	}

	@Override
	public void dispose() {
		disposeFields();
		super.dispose();
	}

	private Composite parentComposite;

	private StepProcedureArgumentsUI procedureArgumentsUI;
}
