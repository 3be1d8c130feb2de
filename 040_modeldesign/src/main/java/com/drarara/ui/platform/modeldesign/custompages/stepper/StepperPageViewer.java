/*
 * Builds the stepper editing page as a vertical stack of sections: name form, steps tree-table,
 * triggers table, validations table and version form, added to the composite in that order.
 * doCreateContent must run first, because doSetInput, dispose and setHighlightedSubject all use
 * the section fields it assigns. doSetInput casts the input to Stepper, completes its
 * synchronization, then hands the same subject to every section. The validations table gets a
 * popup menu with three actions that set how a finish validation behaves on step exit.
 */
package com.drarara.ui.platform.modeldesign.custompages.stepper;

import com.google.common.base.Preconditions;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UIPageDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.ui.commons.mda.widgets.AbstractUIPageViewer;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UIFormSectionViewer;
import com.drarara.ui.commons.mda.widgets.UITableSectionViewer;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.platform.modeldesign.actions.StepperFinishValidationSetBlockOnStepExitAction;
import com.drarara.ui.platform.modeldesign.actions.StepperFinishValidationSetSkipOnStepExitAction;
import com.drarara.ui.platform.modeldesign.actions.StepperFinishValidationSetWarnOnStepExitAction;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;

/**
 * {@link AbstractUIPageViewer} for Stepper.
 * 
 */

public class StepperPageViewer extends AbstractUIPageViewer {

	/**
	 * Assigned in doCreateContent and null until then, so setHighlightedSubject called before
	 * content creation throws NullPointerException.
	 */
	private UITableSectionViewer stepsSection;
	private UIFormSectionViewer nameSection;
	private UIFormSectionViewer versionSection;
	private UITableSectionViewer triggersTableSection;
	private UITableSectionViewer validationsTableSection;
	
	public StepperPageViewer(MDAUIComponentContext pContext,UIPageDef pComponentDef) {
		super(pContext,pComponentDef);
	}

	@Override
	protected void doCreateContent(final Composite pComposite) {
		
		nameSection=createFormSectionViewer("FormSection_Stepper_Name");
		nameSection.createContent(pComposite);
		

		final UIMetaModel metaModel=this.getContext().getUIMetaModel();
		// Steps use AbstractStepTreeTableViewer rather than the plain table viewer; its section
		// and navigation node are looked up by key in the UI meta model.
		stepsSection= new AbstractStepTreeTableViewer(getContext(), (UITableSectionDef) metaModel.getSectionDef("TableSection_AbstractStep_Steps"),metaModel.getNavNodeDef("Node_Stepper_Steps"),true,190);
		// Double-clicking a step does not open a separate editor; the triggers and validations
		// tables below are set the same way.
		stepsSection.setOpenEditorOnDoubleClickedSubject(false);
		stepsSection.createContent(pComposite);

		triggersTableSection=new UITableSectionViewer(getContext(),
				(UITableSectionDef) metaModel.getSectionDef("TableSection_StepperProcedureTrigger_StepperTriggers"),
				metaModel.getNavNodeDef("Node_Stepper_StepperTriggers"),
				true,190);
		triggersTableSection.setOpenEditorOnDoubleClickedSubject(false);
		triggersTableSection.createContent(pComposite);
		
		//Validations
		validationsTableSection=new UITableSectionViewer(getContext(),
				(UITableSectionDef) metaModel.getSectionDef("TableSection_StepperFinishValidation_StepperFinishValidations"),
				metaModel.getNavNodeDef("Node_Stepper_StepperValidations"),
				true,190);
		validationsTableSection.setOpenEditorOnDoubleClickedSubject(false);
		// The customizer supplies the popup entries for this table; getPopupActions builds new
		// action instances and reads the labels again in the current RWT locale on each call.
		validationsTableSection.setTableSectionCustomizer(new DefaultTableSectionCustomizer() {
			@Override
			public List<Pair<String, AbstractAction>> getPopupActions() {
				List<Pair<String, AbstractAction>> actions = new ArrayList<>();
				actions.add(new Pair<>(metaModel
						.getActionDef("StepperFinishValidation.SetBlockOnStepExit")
						.getLabel(RWT.getLocale()),
						new StepperFinishValidationSetBlockOnStepExitAction()));				
				actions.add(new Pair<>(metaModel
						.getActionDef("StepperFinishValidation.SetWarnOnStepExit")
						.getLabel(RWT.getLocale()),
						new StepperFinishValidationSetWarnOnStepExitAction()));				
				actions.add(new Pair<>(metaModel
						.getActionDef("StepperFinishValidation.SetSkipOnStepExit")
						.getLabel(RWT.getLocale()),
						new StepperFinishValidationSetSkipOnStepExitAction()));				
				return actions;
			}
		});
		validationsTableSection.createContent(pComposite);
		
		versionSection =createFormSectionViewer("FormSection_Stepper_Version",false);
		versionSection.createContent(pComposite);
		
	}

	@Override
	protected void doSetInput(IDomainSubject pInput) {

		// Throws ClassCastException for any subject that is not a Stepper; synchronization is
		// completed before any section is given the subject.
		Stepper stepper = (Stepper)pInput;
		stepper.completeSynchronization();
		nameSection.setInput(pInput);
		stepsSection.setInput(pInput);
		triggersTableSection.setInput(pInput);
		validationsTableSection.setInput(pInput);
		versionSection.setInput(pInput);
		
	}
	
	@Override
	public void dispose() {
		super.dispose();
		nameSection.dispose();
		stepsSection.dispose();
		versionSection.dispose();
	}
	
	public void setHighlightedSubject(IDomainSubject highlightedSubject) {
		//Highlight the specified step.
		Preconditions.checkNotNull(highlightedSubject);
		// Selecting the subject in the steps viewer highlights its row, then focus moves to the
		// table control.
		stepsSection.getTableViewer().setSelection(new StructuredSelection(highlightedSubject));
		stepsSection.getTableViewer().getControl().setFocus();
	}

}
