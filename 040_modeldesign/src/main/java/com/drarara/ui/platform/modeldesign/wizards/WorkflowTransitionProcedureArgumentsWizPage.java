/*
 * Wizard page that hosts a TransitionProcedureArgumentsUI for one WorkflowTransitionProcedure.
 * createControl builds a one-column composite as the page control and then fills it through
 * createFields. disposeFields and createFields can be called again later to rebuild the fields
 * inside that same composite. The fields are bound to the enclosing wizard's work unit, and
 * dispose tears them down before the page itself.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.workunit.INestedPropertyEventManager;
import com.drarara.platform.md.domain.model.WorkflowTransitionProcedure;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.transtrigger.TransitionProcedureArgumentsUI;

import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class WorkflowTransitionProcedureArgumentsWizPage extends WizardPage {
	protected WorkflowTransitionProcedureArgumentsWizPage(WorkflowTransitionProcedure trigger) {
		super(WorkflowTransitionProcedureArgumentsWizPage.class.getSimpleName(),
				Messages.getString("ProcedureArgumentsWizPage_Title", RWT.getLocale()),
				MDAUIContext.instance().getImageProvider()
						.getLargeImageDescriptorForClass(WorkflowTransitionProcedure.class));
		setDescription(Messages.getString("ProcedureArgumentsWizPage_Description", RWT.getLocale()));

		// Created eagerly from the procedure, the expression-helper registry and the page's shell.
		// The fields themselves are only made in createFields.
		this.procedureArgumentsUI = new TransitionProcedureArgumentsUI(trigger,
				MDAUIContext.instance().getEditExpressionHelperRegistry(), getShell());
	}

	public void createControl(Composite parent) {
		this.parentComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(this.parentComposite);
		setControl(this.parentComposite);

		createFields();
	}

	public void createFields() {
		// createControl must run first, because parentComposite is only assigned there.
		this.procedureArgumentsUI.createFields(this.parentComposite, this.getWorkUnit());
	}

	public void disposeFields() {
		this.procedureArgumentsUI.dispose();
	}

	private INestedPropertyEventManager getWorkUnit() {
		// The page must be added to an AbstractDomainWizard, or this cast throws
		// ClassCastException.
		return ((AbstractDomainWizard) getWizard()).getWorkUnit();
	}

	@Override
	public void dispose() {
		disposeFields();
		super.dispose();
	}

	private Composite parentComposite;

	private TransitionProcedureArgumentsUI procedureArgumentsUI;

}
