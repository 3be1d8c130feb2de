/*
 * Builds the wizard page for a new step enricher trigger: a name field, an enricher reference
 * field and a combo box for the event that fires the trigger. The trigger being edited is owned by
 * AddStepEnricherTriggerWizard and read through getTrigger, so the page writes its choices
 * straight into that object. getComponents sets the trigger's event to the first candidate event,
 * and createEventUIElements preselects that same candidate in the combo, so the model and the
 * display start in agreement. Changing the combo writes the new event to the trigger and calls
 * updateInput.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIEnumDef;
import com.drarara.platform.md.domain.model.StepEnricherTrigger;
import com.drarara.platform.md.domain.model.StepTriggerType;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizardPage;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class AddStepEnricherTriggerFirstPage extends
		AbstractDomainWizardPage<StepEnricherTrigger> {

	/** page components. */
	private List<UIComponentDef> mComponentDefs = null;
	/**
	 * Built lazily by getFocusedComponent and also placed first in mComponentDefs, so both refer
	 * to the same name field.
	 */
	private UIComponentDef mFocusedComp = null;

	/**
	 * Stays null until createEventUIElements runs.
	 */
	private ComboViewer triggerEventViewer;

	protected AddStepEnricherTriggerFirstPage() {
		super(StepEnricherTrigger.class);
		setTitle(Messages.getString("AddStepTriggerFirstPage_Title",
				RWT.getLocale()));
		setDescription(Messages.getString("AddStepTriggerFirstPage_Description",
				RWT.getLocale()));
	}

	/**
	 * Builds the list on the first call only; later calls return the cached list and do not reset
	 * the trigger's event.
	 */
	public List<UIComponentDef> getComponents() {
		if (mComponentDefs == null) {
			mComponentDefs = new ArrayList<UIComponentDef>();

			// Start with the Name field
			mComponentDefs.add(getFocusedComponent());

			// Then default the event to the first candidate, as selected initially by the UI
			getTrigger().setEvent(getEventCandidatesForEnrichers().get(0));
			
			// Then add the enricher field
			mComponentDefs.add(uiMetaModel
					.getComponentDef("StepEnricherTrigger.StepEnricherTriggerReferencesEnricher"));
		}
		return mComponentDefs;
	}

	public UIComponentDef getFocusedComponent() {
		if (mFocusedComp == null) {
			mFocusedComp = uiMetaModel
					.getComponentDef("AbstractStepTrigger.Name");
		}

		return mFocusedComp;
	}

	@Override
	protected void createControlAfterMDAComps(Composite pPageComposite,
			Composite pGenericComponentComposite) {
		createEventUIElements(pGenericComponentComposite);
	}

	private void createEventUIElements(Composite pGenericComponentComposite) {
		// The cast assumes the meta-model defines the Event component as an enum definition.
		final UIEnumDef eventDef = (UIEnumDef) uiMetaModel
				.getComponentDef("AbstractStepTrigger.Event");

		Label triggerEventLabel = getToolkit().createLabel(
				pGenericComponentComposite, eventDef.getLabel());
		triggerEventLabel.setToolTipText(eventDef.getDescription());

		triggerEventViewer = new ComboViewer(pGenericComponentComposite);
		triggerEventViewer.getControl().setLayoutData(
				new GridData(GridData.FILL, GridData.FILL, true, false));
		getToolkit().adapt(triggerEventViewer.getControl());
		triggerEventViewer
				.setContentProvider(ArrayContentProvider.getInstance());
		triggerEventViewer.setLabelProvider(new LabelProvider() {
			@SuppressWarnings("unchecked")
			@Override
			public String getText(Object element) {
				// Each StepTriggerType is shown by its localized enum label rather than its
				// constant name.
				return eventDef.getEnumLabel((Enum<?>) element, RWT.getLocale());
			}
		});

		List<StepTriggerType> eventCandidates = getEventCandidatesForEnrichers();
		triggerEventViewer.setInput(eventCandidates);
		// Selecting index 0 matches the event that getComponents already stored on the trigger.
		triggerEventViewer.setSelection(new StructuredSelection(eventCandidates
				.get(0)));
		triggerEventViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {

					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						final StructuredSelection selection = (StructuredSelection) triggerEventViewer
								.getSelection();
						// Keeps the trigger's event in step with the combo, then lets the page
						// refresh its validation state.
						getTrigger().setEvent(
								(StepTriggerType) selection.getFirstElement());
						updateInput();
					}
				});

	}

	/**
	 * Returns a list of event types that can be used for enricher triggers of
	 * the current step
	 * 
	 * @return a list of {@link StepTriggerType}, removed or not those that
	 *         can't be used
	 */
	private List<StepTriggerType> getEventCandidatesForEnrichers() {
		// For a root step, a new filtered list is built, for example keeping 2 of 5 candidates.
		// For any other step, the list from getEventCandidates is returned unchanged.
		List<StepTriggerType> eventCandidates = getTrigger()
				.getEventCandidates();

		if (getTrigger().getAbstractStep().isRoot()) {
			// Filters the events that can't be selected for root steps
			eventCandidates = eventCandidates
					.stream()
					.filter(t -> t
							.isApplicableForRootCollectionStepOnStepEnricherTrigger())
					.collect(Collectors.toList());
		}
		return eventCandidates;
	}

	private AddStepEnricherTriggerWizard getStepTriggerWizard() {
		// The cast requires this page to be added only to an AddStepEnricherTriggerWizard.
		return (AddStepEnricherTriggerWizard) getWizard();
	}

	private StepEnricherTrigger getTrigger() {
		return getStepTriggerWizard().getObject();
	}

}
