/*
 * First page of the step procedure trigger wizard. It shows the Name and SQL function metadata
 * components, then adds a combo for choosing the trigger event. The combo is filled from the
 * trigger's event candidates and labelled through the Event enum definition in the current locale.
 * Each later selection is written straight to the trigger. The trigger is the wizard's object, so
 * the page must belong to an AddStepProcedureTriggerWizard.
 */
package com.drarara.ui.platform.modeldesign.wizards.stepProcedureTrigger;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.platform.md.domain.model.StepProcedureTrigger;
import com.drarara.platform.md.domain.model.StepTriggerType;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AddStepProcedureTriggerFirstPage extends AbstractDomainWizardPage<StepProcedureTrigger> {

	protected AddStepProcedureTriggerFirstPage() {
		super(StepProcedureTrigger.class);
		setTitle(Messages.getString("AddStepTriggerFirstPage_Title", RWT.getLocale()));
		setDescription(Messages.getString("AddStepTriggerFirstPage_Description", RWT.getLocale()));
	}

	/**
	 * Built on the first call and cached. Name comes first, then the SQL function reference.
	 */
	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<>();
			mComponentDefs.add(getFocusedComponent());
			mComponentDefs.add(uiMetaModel.getComponentDef("StepProcedureTrigger.StepProcedureTriggerReferencesSqlFunction"));
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp==null){
			mFocusedComp = uiMetaModel.getComponentDef("AbstractStepTrigger.Name");
		}
		return mFocusedComp;
	}
	
	/**
	 * Places the event combo in the composite that holds the generated components, so it follows
	 * them in the same layout.
	 */
	@Override
	protected void createControlAfterMDAComps(Composite pageComposite,Composite genericComponentComposite) {
		createEventUIElements(genericComponentComposite);
	}	

	private void createEventUIElements(Composite genericComponentComposite){
		// The Event definition is cast to UIEnumDef. Its label and description are reused for the
		// combo's label and tooltip.
		final UIEnumDef eventDef = (UIEnumDef)uiMetaModel.getComponentDef("AbstractStepTrigger.Event");
		Label triggerEventLabel = getToolkit().createLabel(genericComponentComposite, eventDef.getLabel());
		triggerEventLabel.setToolTipText(eventDef.getDescription());
		triggerEventViewer= new ComboViewer(genericComponentComposite);
		triggerEventViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		getToolkit().adapt(triggerEventViewer.getControl());
		triggerEventViewer.setContentProvider(ArrayContentProvider.getInstance());
		triggerEventViewer.setLabelProvider(new LabelProvider(){
			@Override
			public String getText(Object element) {
				// Elements are enum constants, and the enum definition maps each one to its
				// localized label.
				return eventDef.getEnumLabel((Enum)element, RWT.getLocale());
			}	
		});
		
		final List<StepTriggerType> eventCandidates = getTrigger().getEventCandidates();
		triggerEventViewer.setInput(eventCandidates);
		// Preselects the first candidate, so at least one candidate is required; an empty list
		// throws IndexOutOfBoundsException. The listener is added after this line, so this initial
		// selection is not passed to setEvent by it.
		triggerEventViewer.setSelection(new StructuredSelection(eventCandidates.get(0)));
		triggerEventViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				// Only the first selected element is used, because a combo holds a single choice.
				final StructuredSelection selection = (StructuredSelection)triggerEventViewer.getSelection();
				getTrigger().setEvent((StepTriggerType)(selection.getFirstElement()));
			}	
		});
		
	}
	
	private StepProcedureTrigger getTrigger(){
		return getStepTriggerWizard().getObject();
	}
	
	private AddStepProcedureTriggerWizard getStepTriggerWizard(){
		return (AddStepProcedureTriggerWizard)getWizard();
	}
	

	private List<UIComponentDef> mComponentDefs = null;
	private UIComponentDef mFocusedComp = null;
	
	private ComboViewer triggerEventViewer;
}
