package com.drarara.ui.platform.modeldesign.wizards.stepperProcedureTrigger;

import com.drarara.platform.md.domain.model.StepperProcedureTrigger;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Arguments page of the stepper procedure trigger wizard; its fields are rebuilt each time the page
 * is entered, as they follow the procedure chosen on the first page.
 */
public class StepperProcedureArgumentsWizPage extends WizardPage {

	private final StepperProcedureArgumentsUI procedureArgumentsUI;

	private Composite parentComposite;

	protected StepperProcedureArgumentsWizPage(StepperProcedureTrigger pTrigger) {
		super("StepperProcedureArgumentsWizPage", //$NON-NLS-1$
				Messages.getString("ProcedureArgumentsWizPage_Title", RWT.getLocale()), //$NON-NLS-1$
				MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(StepperProcedureTrigger.class));
		setDescription(Messages.getString("ProcedureArgumentsWizPage_Description", RWT.getLocale())); //$NON-NLS-1$
		procedureArgumentsUI = new StepperProcedureArgumentsUI(pTrigger, MDAUIContext.instance().getEditExpressionHelperRegistry(),
				getShell());
	}

	@Override
	public void createControl(Composite pParent) {
		parentComposite = new Composite(pParent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(parentComposite);
		setControl(parentComposite);
		createFields();
	}

	/**
	 * Creates the fields of the arguments; the page control must exist.
	 */
	public void createFields() {
		procedureArgumentsUI.createFields(parentComposite, ((AddStepperProcedureTriggerWizard) getWizard()).getWorkUnit());
	}

	public void disposeFields() {
		procedureArgumentsUI.dispose();
	}

	@Override
	public void dispose() {
		disposeFields();
		super.dispose();
	}
}
