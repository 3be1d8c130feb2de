/*
 * Builds a wizard page on which the user picks which entity actions to create, as check boxes
 * grouped in five expandable sections, with combos for an authoring method, a duplicates manager,
 * a workflow and a workflow start event. createControl builds the sections, then sets each check
 * box's enabled state from the current combo selections and the ActionSetUtils rules for the
 * owning entity. Combo listeners recompute those enabled states, and every check box asks the
 * wizard container to refresh its buttons, which re-runs isPageComplete. getCreateActionsChecked
 * turns the final state into a map from action key to a flag. The page reads its ActionSet from
 * the wizard, so it only works once attached to an AddAbstractEntityActionWizard.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.metamodel.domain.Model;
import com.drarara.mdm.metamodel.domain.StartupContextType;
import com.drarara.mdm.metamodel.domain.WorkflowDefinition;
import com.drarara.mdm.metamodel.domain.WorkflowDefinition.StartEvent;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.ActionSet;
import com.drarara.platform.md.domain.model.DupsManager;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.util.ActionSetUtils;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.widgets.WizardPageViewer;
import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;

public class AbstractEntityActionFirstPage extends WizardPage {

	/**
	 * Sentinel placed first in every combo's input; the selection getters compare against it by
	 * identity, so "none" must be this exact constant.
	 */
	private static final String NONE_ELEMENT = "<None>";
	/**
	 * Shared selection used to put a combo back on the sentinel entry.
	 */
	private static final ISelection NONE_SELECTION = new StructuredSelection(NONE_ELEMENT);
	/**
	 * One instance is attached to every check box; it only triggers a button refresh.
	 */
	private final SelectionListener checkBoxesListener;

	/**
	 * Supplies the metadata provider for class labels and is handed to the WizardPageViewer.
	 */
	private final IWorkUnit workUnit;
	private Button createCheckButton = null;
	private Button editCheckButton = null;
	private Button importCheckButton = null;
	private Button copyCheckButton = null;
	private Button massUpdCheckButton = null;
	private Button deleteCheckButton;
	private Button exportCheckButton;
	private Button browseGraphCheckButton;
	private Button directConfirmDupsCheckButton = null;
	private Button mergeOrSplitDupsCheckButton = null;
	private Button reviewSuggestionCheckButton = null;
	private Button reviewAndConfirmCheckButton = null;
	private Button explainRecordCheckButton = null;
	private Button startWorkflowButton = null;

	/**
	 * Its context is the widget toolkit used for every label and check box, so it must exist
	 * before any section is built.
	 */
	private WizardPageViewer wizardViewerForAuthoring;
	private ComboViewer authoringMethodViewer = null;
	private ComboViewer dupsManagerViewer = null;
	private ComboViewer workflowViewer = null;
	private ComboViewer  workflowStartEventViewer = null;
	/**
	 * Must be assigned before createWizardPageViewer, which passes this field to the viewer
	 * constructor.
	 */
	private DataBindingContext mDataBindingContext;

	/**
	 * Builds no widgets; the wizard and its ActionSet are only reached later, from createControl.
	 */
	protected AbstractEntityActionFirstPage(IWorkUnit workUnit) {
		super(AbstractEntityAction.class.getName());
		setTitle(string("AbstractEntityActionWizard_FirstPage_Title"));
		setDescription(string("AbstractEntityActionWizard_FirstPage_Description"));
		this.checkBoxesListener=new CheckBoxesListener();
		this.workUnit = workUnit;
	}

	@Override
	public void createControl(Composite parent) {
		final Composite mainComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(0, 5).applyTo(mainComposite);
		setControl(mainComposite);
		// Set before createWizardPageViewer so the viewer receives a non-null binding context.
		mDataBindingContext = new DataBindingContext();
		createWizardPageViewer();
		final ExpandBar expandBar = new ExpandBar(mainComposite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(expandBar);
		final MetaModel metamodel = this.workUnit.getMetadataProvider().getMetaModel();
		// Each section gets the next insertion index, giving the order authoring, workflow,
		// duplicates, import/export, browsing.
		int position=0;
		createAuthoringActionsSection(expandBar, metamodel, position++);
		createStartWorkflowActionsSection(expandBar, position++);
		createDuplicatesManagementSection(expandBar, metamodel, position++);
		createImpExpActionsSection(expandBar, position++);
		createAdvancedBrowsingSection(expandBar, position);
		// The start-workflow box is always enabled; its two combos stay disabled until it is
		// checked.
		setButtonEnabled(startWorkflowButton, true);
		// The authoring combo starts on None, so with no method chosen the create, edit, import,
		// copy and mass-update boxes start disabled.
		setAuthoringButtonsEnabled(getAuthoringMethod() != null);
		// Direct confirmation depends only on the entity rule, not on a duplicates manager being
		// chosen.
		setButtonEnabled(directConfirmDupsCheckButton, ActionSetUtils.isDupsCreateAllowed(getEntity()));
		// The other three duplicate boxes need a manager; the manager combo starts on None, so
		// they start disabled.
		setDupsButtonsEnabled(getSelectedDupsManager() != null);
	}

	/**
	 * Browse-graph is always enabled; explain-record is enabled once here from the entity rule and
	 * never re-evaluated.
	 */
	private void createAdvancedBrowsingSection(ExpandBar expandBar, int position) {
		final Composite composite = createComposite(expandBar);
		browseGraphCheckButton = checkBox(composite, "BrowseGraphAction");
		explainRecordCheckButton = checkBox(composite, "ExplainRecordAction");
		explainRecordCheckButton.setEnabled(ActionSetUtils.isExplainRecordAllowed(getEntity()));
		createExpandItem(expandBar, composite, string("AbstractEntityActionFirstPage_AdvancedBrowsing"), position);
	}

	/**
	 * Although shown here, the import box is enabled or disabled by setAuthoringButtonsEnabled, so
	 * it follows the authoring-method combo.
	 */
	private void createImpExpActionsSection(ExpandBar expandBar, int position) {
		final Composite composite = createComposite(expandBar);
		exportCheckButton = checkBox(composite, "ExportAction");
		importCheckButton = checkBox(composite, "ImportAction");
		createExpandItem(expandBar, composite, string("AbstractEntityActionFirstPage_ImportExportActions"), position);
	}

	/**
	 * Each row is a label in the left grid column and its control in the right one; the manager
	 * combo comes first.
	 */
	private void createDuplicatesManagementSection(ExpandBar expandBar, final MetaModel metamodel, int position) {
		final Composite composite = createComposite(expandBar);
		dupsManagerViewer = createDupsManagerViewer(composite, metamodel);
		directConfirmDupsCheckButton = checkBox(composite, "DirectConfirmDupsAction");
		reviewAndConfirmCheckButton = checkBox(composite, "ReviewAndConfirmDupsAction");
		mergeOrSplitDupsCheckButton = checkBox(composite, "MergeOrSplitDupsAction");
		reviewSuggestionCheckButton = checkBox(composite, "ReviewSuggestionsDupsAction");
		createExpandItem(expandBar, composite, string("AbstractEntityActionFirstPage_DuplicatesManagement"), position);
	}

	/**
	 * Delete is enabled from the entity rule alone and is not touched when the authoring method
	 * changes.
	 */
	private void createAuthoringActionsSection(ExpandBar expandBar, final MetaModel metamodel, int position) {
		final Composite composite = createComposite(expandBar);
		this.authoringMethodViewer = createAuthoringMethodViewer(composite, metamodel);
		createCheckButton = checkBox(composite, "CreateAction");
		editCheckButton = checkBox(composite, "EditAction");
		massUpdCheckButton = checkBox(composite, "MassUpdateAction");
		copyCheckButton = checkBox(composite, "CopyAction");
		deleteCheckButton = checkBox(composite, "DeleteAction");
		deleteCheckButton.setEnabled(ActionSetUtils.isDeleteActionAllowed(getEntity()));
		createExpandItem(expandBar, composite, string("AbstractEntityActionFirstPage_AuthoringActions"), position);
	}
	private void createStartWorkflowActionsSection(ExpandBar expandBar, int position) {
		final Composite composite = createComposite(expandBar);
		startWorkflowButton = checkBox(composite, "StartWorkflowEntityAction");
		// Added after checkBox has attached the shared listener; it reads the workflow combo
		// fields, which are assigned below before any user click can arrive.
		startWorkflowButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean enabled =  ((Button) e.widget).getSelection();
				workflowViewer.getCombo().setEnabled(enabled);
				workflowStartEventViewer.getCombo().setEnabled(enabled);
			}
		});
		workflowViewer = createWorkflowViewer(composite);
		// Disabled to match the initially unchecked box.
		workflowViewer.getCombo().setEnabled(false);
		// No workflow is selected yet, so this combo starts holding only the None entry.
		workflowStartEventViewer = createWorkflowStartEventViewer(composite);
		workflowStartEventViewer.getCombo().setEnabled(false);
		createExpandItem(expandBar, composite, string("AbstractEntityAction_FirstPage_StartWorkflowActions"), position);
	}

	/**
	 * Sizes the item to the composite's preferred height so the whole section shows when expanded,
	 * and inserts it at the given index.
	 */
	private void createExpandItem(ExpandBar expandBar, final Composite composite, final String text, final int itemPosition) {
		final ExpandItem expandItem = new ExpandItem(expandBar, SWT.NONE, itemPosition);
		expandItem.setText(text);
		expandItem.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		expandItem.setControl(composite);
		expandItem.setExpanded(true);
	}

	private Composite createComposite(ExpandBar expandBar) {
		final Composite composite = new Composite(expandBar, SWT.NONE);
		// Two columns: labels on the left, check boxes or combos on the right.
		GridLayoutFactory.fillDefaults().numColumns(2).spacing(0, 0).margins(5, 5).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		return composite;
	}

	/**
	 * Candidates are the entity's steppers followed by its workflows, each list already
	 * alphabetically sorted; any change re-evaluates the authoring check boxes against the new
	 * method.
	 */
	private ComboViewer createAuthoringMethodViewer(final Composite parent, final MetaModel metamodel) {
		return comboViewer(parent,
				string("AbstractEntityAction_FirstPage_AuthoringMethodLabel"),
				string("AbstractEntityAction_FirstPage_AuthoringMethodTooltip"),
			    ImmutableList.builder()
					.addAll(this.getActionSet().getEntity().getAlphaSortedSteppers())
					.addAll(this.getActionSet().getEntity().getAlphaSortedWorkflows())
					.build(),
				false,
				new LabelProvider() {
					@Override
					public String getText(Object element) {
						// Anything that is neither Workflow nor Stepper, in practice the sentinel,
						// shows the None label; real items combine the name property with the
						// metamodel class label.
						return element instanceof Workflow || element instanceof Stepper ?
									string("AbstractEntityAction_FirstPage_AuthoringMethodItem",
										   InvocationUtils.getSimpleOrComputedProperty(element, "name"),
										   metamodel.getClassLabel(element.getClass(), RWT.getLocale())) :
									string("AbstractEntityActionFirstPage_NoneLabel");
					}
				},
				event -> setAuthoringButtonsEnabled(getAuthoringMethod() != null));
	}

	/**
	 * Lists only the model's workflow definitions that have at least one start event usable for
	 * this entity, so an empty list leaves just None.
	 */
	private ComboViewer createWorkflowViewer(final Composite parent) {
		final List<WorkflowDefinition> workflowDefinitions = nextGenModel()
				.getWorkflowDefinitions()
				.stream()
				.filter(workflowDefinition -> !workflowStartEvents(workflowDefinition, getActionSet().getEntity().getEntityName()).isEmpty())
				.collect(GuavaCollectors.toImmutableList());

		return comboViewer(parent,
					string("AbstractEntityAction_FirstPage_WorkflowLabel"),
					string("AbstractEntityAction_FirstPage_WorkflowTooltip"),
				    workflowDefinitions,
				    false,
					new LabelProvider() {
						@Override
						public String getText(Object element) {
							return element instanceof WorkflowDefinition ?
										((WorkflowDefinition) element).getName() :
										string("AbstractEntityActionFirstPage_NoneLabel");
						}
			  		},
					event -> {
						// On a change to a real workflow, the start-event combo is refilled with
						// None plus that workflow's matching events; choosing None leaves the
						// start-event combo as it was.
						final WorkflowDefinition selectedWorkflowDefinition = getSelectedWorkflowDefinition();
						if (workflowStartEventViewer != null && selectedWorkflowDefinition != null) {
							final List<StartEvent> startEvents = workflowStartEvents(selectedWorkflowDefinition, getActionSet().getEntity().getEntityName());
							workflowStartEventViewer.setInput(ImmutableList.builder().add(NONE_ELEMENT).addAll(startEvents).build());
							// Workflows in this combo were filtered to have matching start events,
							// so the first one is normally preselected; e.g. events [A, B] give
							// input [None, A, B] with A selected.
							workflowStartEventViewer.setSelection(startEvents.isEmpty() ? NONE_SELECTION : new StructuredSelection(startEvents.get(0)));
							workflowStartEventViewer.refresh();
						}
					});
	}

	/**
	 * Start events of the workflow that start from nothing or from the given entity (directly or as parent).
	 */
	private List<StartEvent> workflowStartEvents(final WorkflowDefinition workflowDefinition, final EntityName entityName) {
		return workflowDefinition.getSteps()
		.stream()
		.filter(it -> {
			if ( it instanceof StartEvent) {
				WorkflowDefinition.StartEvent startEvent = (WorkflowDefinition.StartEvent) it;
			   	WorkflowDefinition.StartupContext startupContext = startEvent.getStartupContext();
				StartupContextType contextType = startupContext.getContextType();
				// May be null, in which case only the other two tests can match.
				Entity startEventEntity = (Entity)startupContext.getAuthoredEntityValueOrNull();
				String referenceToParentName = startupContext.getReferenceToParentName();
				// The parent reference is looked up by name in the entity's model; no name means
				// no parent test.
				Reference referenceToParent = referenceToParentName != null ? getReferenceRel(referenceToParentName) : null;
				Entity startEventParentEntity = referenceToParent != null ? referenceToParent.getToEntity() : null;
				if (contextType == StartupContextType.START_FROM_NOTHING
						|| (startEventEntity != null  && startEventEntity.getEntityName().equals(entityName))
						|| (startEventParentEntity != null && startEventParentEntity.getEntityName().equals(entityName))) {
					return true;
				}
			}
			return false;
		})
		.map(WorkflowDefinition.StartEvent.class::cast)
		.collect(Collectors.toList());
	}

	/**
	 * Unlike the other combos it preselects its first candidate; its listener refreshes wizard
	 * buttons because valueForStartWorkflow needs a start event.
	 */
	private ComboViewer createWorkflowStartEventViewer(final Composite parent) {
		final WorkflowDefinition selectedWorkflow = getSelectedWorkflowDefinition();
		final List<StartEvent> startEvents = selectedWorkflow == null
				? ImmutableList.of()
				: workflowStartEvents(selectedWorkflow, getActionSet().getEntity().getEntityName());
		return comboViewer(parent,
				string("AbstractEntityAction_FirstPage_WorkflowStartEventLabel"),
				string("AbstractEntityAction_FirstPage_WorkflowStartEventTooltip"),
				startEvents,
				true,
				new LabelProvider() {
					@Override
					public String getText(Object element) {
						return element instanceof StartEvent ?
								((StartEvent) element).getName() :
								string("AbstractEntityActionFirstPage_NoneLabel");
					}
				},
				event -> getWizard().getContainer().updateButtons());
	}

	/**
	 * Label and tooltip come from the metamodel's class label and description for DupsManager in
	 * the session locale.
	 */
	private ComboViewer createDupsManagerViewer(final Composite parent, final MetaModel metamodel) {
		return comboViewer(parent,
				metamodel.getClassLabel(DupsManager.class, RWT.getLocale()),
				metamodel.getClassDescription(DupsManager.class, RWT.getLocale()),
				this.getActionSet().getEntity().getAlphaSortedDupsManagers(),
				false,
				new LabelProvider() {
					@Override
					public String getText(Object element) {
						return element instanceof DupsManager ?
								   (String) InvocationUtils.getSimpleOrComputedProperty(element, "name") :
								    string("AbstractEntityActionFirstPage_NoneLabel");
					}
				},
				event -> setDupsButtonsEnabled(getSelectedDupsManager() !=null) );
	}

	/**
	 * Adds a label and a full-width combo, fills it with None followed by the candidates, and sets
	 * the initial selection before wiring the listener.
	 */
	private <T> ComboViewer comboViewer(final Composite parent, final String label, final String tooltip, List<T> candidates, boolean selectFirst, LabelProvider labelProvider, ISelectionChangedListener onSelectionChanged) {
		label(parent,label, tooltip);
		final ComboViewer comboViewer = new ComboViewer(parent);
		comboViewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		getToolkit().adapt(comboViewer.getControl());
		comboViewer.setContentProvider(ArrayContentProvider.getInstance());
		comboViewer.setLabelProvider(labelProvider);
		// None is always entry 0, so an empty candidate list still yields a one-entry combo.
		ImmutableList<Object> completeCandidates = ImmutableList.builder().add(NONE_ELEMENT).addAll(candidates).build();
		comboViewer.setInput(completeCandidates);
		// Only with selectFirst and at least one candidate is a real item chosen; otherwise the
		// combo shows None.
		comboViewer.setSelection(selectFirst && !candidates.isEmpty() ? new StructuredSelection(candidates.get(0)) : NONE_SELECTION);
		// Added after the initial selection so that setup selection does not reach the callback.
		comboViewer.addSelectionChangedListener(onSelectionChanged);
		return comboViewer;
	}

	/**
	 * The message keys are built from the action type, e.g. "CreateAction" gives
	 * "AbstractEntityAction_FirstPage_CreateActionLabel" and "...CreateActionDescription" for the
	 * tooltip; the button itself has no text.
	 */
	private Button checkBox(final Composite composite, final String actionType) {
		final Label checkboxLabel = label(composite, string("AbstractEntityAction_FirstPage_" + actionType + "Label"), string("AbstractEntityAction_FirstPage_" + actionType + "Description"));
		getToolkit().adapt(checkboxLabel);
		final Button checkButton = getToolkit().createButton(composite, null, SWT.CHECK);
		GridDataFactory.fillDefaults().grab(false, false).align(SWT.END, SWT.CENTER).applyTo(checkButton);
		checkButton.setSelection(false);
		checkButton.addSelectionListener(this.checkBoxesListener);
		return checkButton;
	}

	/**
	 * Fourteen keys, one per action; a value is true only when the action's rule allows it and its
	 * box is checked and enabled, except StartWorkflow, which needs the box checked and both
	 * workflow combos set.
	 */
	protected Map<String, Boolean> getCreateActionsChecked() {
		final HashMap<String, Boolean> ret = new HashMap<>();
		ret.put("Create", this.valueForCreate());
		ret.put("Edit", this.valueForEdit());
		ret.put("Import", this.valueForImport());
		ret.put("Copy", this.valueForCopy());
		ret.put("MassUpd", this.valueForMassUpdate());
		ret.put("DirectConfirmDups", this.valueForDirectConfirmDups());
		ret.put("MergeOrSplitDups", this.valueForMergeOrSplitDups());
		ret.put("ReviewSuggestionsDups", this.valueForReviewSuggestionsDups());
		ret.put("ReviewAndConfirmDups", this.valueForReviewAndConfirmDups());
		ret.put("Delete", this.valueForDelete());
		ret.put("Export", this.valueForExport());
		ret.put("BrowseGraph", this.valueForBrowse());
		ret.put("Explain", this.valueForExplainRecord());
		ret.put("StartWorkflow", this.valueForStartWorkflow());
		return ret;
	}

	/**
	 * The rule is re-checked against the current authoring method at read time, not only trusted
	 * from the enabled state.
	 */
	private boolean valueForCreate() {
		if (ActionSetUtils.isCreateActionAllowed(getEntity(), this.getAuthoringMethod())) {
			return this.isCheckedAndEnabled(this.createCheckButton);
		}
		return false;
	}

	private boolean valueForStartWorkflow() {
		// Reads the selection directly, ignoring the enabled state, and requires both a workflow
		// and a start event other than None.
		if (this.startWorkflowButton.getSelection() && getSelectedWorkflowDefinition() != null && getSelectedWorkflowStartEvent() != null) {
			return true;
		}
		return false;
	}

	private boolean valueForImport() {
		if (ActionSetUtils.isImportActionAllowed(getEntity(), this.getAuthoringMethod())) {
			return this.isCheckedAndEnabled(this.importCheckButton);
		}
		return false;
	}

	private boolean valueForEdit() {
		if (ActionSetUtils.isEditActionAllowed(getEntity(), this.getAuthoringMethod())) {
			return this.isCheckedAndEnabled(this.editCheckButton);
		}
		return false;
	}

	private boolean valueForCopy() {
		// Copy's rule takes only the authoring method, not the entity.
		if (ActionSetUtils.isCopyActionAllowed(this.getAuthoringMethod())) {
			return this.isCheckedAndEnabled(this.copyCheckButton);
		}
		return false;
	}

	private boolean valueForMassUpdate() {
		if (ActionSetUtils.isMassUpdateActionAllowed(getEntity(), this.getAuthoringMethod())) {
			return this.isCheckedAndEnabled(this.massUpdCheckButton);
		}
		return false;
	}

	private boolean valueForDelete() {
		if (ActionSetUtils.isDeleteActionAllowed(getEntity())) {
			return this.isCheckedAndEnabled(this.deleteCheckButton);
		}
		return false;
	}

	private boolean valueForExport() {
		// Export and browse-graph have no rule beyond the box being checked and enabled.
		return this.isCheckedAndEnabled(this.exportCheckButton);
	}

	private boolean valueForBrowse() {
		return this.isCheckedAndEnabled(this.browseGraphCheckButton);
	}

	private boolean valueForDirectConfirmDups() {
		if (ActionSetUtils.isDupsCreateAllowed(getEntity())) {
			return this.isCheckedAndEnabled(this.directConfirmDupsCheckButton);
		}
		return false;
	}

	private boolean valueForMergeOrSplitDups() {
		// Like the other two review actions, merge/split also needs a duplicates manager; direct
		// confirmation does not.
		if (ActionSetUtils.isDupsCreateAllowed(getEntity()) && this.getSelectedDupsManager() != null) {
			return this.isCheckedAndEnabled(this.mergeOrSplitDupsCheckButton);
		}
		return false;
	}

	private boolean valueForReviewSuggestionsDups() {
		if (ActionSetUtils.isDupsCreateAllowed(getEntity()) && this.getSelectedDupsManager() != null) {
			return this.isCheckedAndEnabled(this.reviewSuggestionCheckButton);
		}
		return false;
	}

	private boolean valueForReviewAndConfirmDups() {
		if (ActionSetUtils.isDupsCreateAllowed(getEntity()) && this.getSelectedDupsManager() != null) {
			return this.isCheckedAndEnabled(this.reviewAndConfirmCheckButton);
		}
		return false;
	}

	private boolean valueForExplainRecord() {
		if (ActionSetUtils.isExplainRecordAllowed(getEntity())) {
			return this.isCheckedAndEnabled(this.explainRecordCheckButton);
		}
		return false;
	}


	/**
	 * A button that has not been created yet counts as unchecked.
	 */
	private boolean isCheckedAndEnabled(final Button button) {
		if (button != null) {
			if (button.getEnabled() && button.getSelection()) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Disabling does not clear a check; a box left checked but disabled still counts as not chosen
	 * through isCheckedAndEnabled.
	 */
	private void setAuthoringButtonsEnabled(boolean enable) {
		setButtonEnabled(this.createCheckButton, enable && ActionSetUtils.isCreateActionAllowed(getEntity(), this.getAuthoringMethod()));
		setButtonEnabled(this.editCheckButton, enable && ActionSetUtils.isEditActionAllowed(getEntity(), this.getAuthoringMethod()));
		setButtonEnabled(this.importCheckButton, enable && ActionSetUtils.isImportActionAllowed(getEntity(), this.getAuthoringMethod()));
		setButtonEnabled(this.copyCheckButton, enable && ActionSetUtils.isCopyActionAllowed(this.getAuthoringMethod()));
		setButtonEnabled(this.massUpdCheckButton, enable && ActionSetUtils.isMassUpdateActionAllowed(getEntity(), this.getAuthoringMethod()));
	}

	/**
	 * Each of the three requires both a selected manager (enable) and the entity's duplicates
	 * rule.
	 */
	private void setDupsButtonsEnabled(boolean enable) {
		setButtonEnabled(this.mergeOrSplitDupsCheckButton, enable && ActionSetUtils.isDupsCreateAllowed(getEntity()));
		setButtonEnabled(this.reviewAndConfirmCheckButton, enable && ActionSetUtils.isDupsCreateAllowed(getEntity()));
		setButtonEnabled(this.reviewSuggestionCheckButton, enable && ActionSetUtils.isDupsCreateAllowed(getEntity()));
	}

	/**
	 * Ignores buttons not yet created.
	 */
	private void setButtonEnabled(Button button, boolean enable) {
		if (button != null) {
			button.setEnabled(enable);
		}
	}


	/**
	 * Re-queried whenever the container refreshes its buttons, which every check box and the
	 * start-event combo trigger.
	 */
	@Override
	public boolean isPageComplete() {
		if (super.isPageComplete() && this.isThereSomeActionToCreate()) {
			return true;
		}
		return false;
	}

	protected IWidgetToolkit getToolkit() {
		// Null until createWizardPageViewer has run, so labels and check boxes can only be made
		// after it.
		return this.wizardViewerForAuthoring.getContext();
	}

	protected void createWizardPageViewer() {
		// Built with this page's work unit, binding context, session locale and the owning
		// ActionSet.
		this.wizardViewerForAuthoring = new WizardPageViewer(this.workUnit, null, this.mDataBindingContext, RWT.getLocale(), null,getActionSet());
	}

	/**
	 * False only when no check box is checked and enabled and the workflow choice is incomplete;
	 * e.g. only export checked makes it true.
	 */
	private boolean isThereSomeActionToCreate() {
		if (!this.isCheckedAndEnabled(this.createCheckButton) && !this.isCheckedAndEnabled(this.editCheckButton) && !this.isCheckedAndEnabled(this.importCheckButton) && !this.isCheckedAndEnabled(this.copyCheckButton) && !this.isCheckedAndEnabled(this.massUpdCheckButton) && !this.isCheckedAndEnabled(this.deleteCheckButton)
				&& !this.isCheckedAndEnabled(this.exportCheckButton) && !this.isCheckedAndEnabled(this.browseGraphCheckButton)
				&& !this.isCheckedAndEnabled(this.directConfirmDupsCheckButton) && !this.isCheckedAndEnabled(this.reviewAndConfirmCheckButton)
				&& !this.isCheckedAndEnabled(this.reviewSuggestionCheckButton) && !this.isCheckedAndEnabled(this.mergeOrSplitDupsCheckButton) && !this.isCheckedAndEnabled(this.explainRecordCheckButton) && !valueForStartWorkflow()) {
			return false;
		}
		return true;
	}

	private AddAbstractEntityActionWizard getEntityActionWizard() {
		// Fails with a ClassCastException if the page is hosted by another wizard type.
		return (AddAbstractEntityActionWizard) this.getWizard();
	}

	private ActionSet getActionSet() {
		// The wizard's owner subject is assumed to be an ActionSet.
		return (ActionSet) this.getEntityActionWizard().getOwnerSubject();
	}

	/**
	 * Null-guarded, whereas the other helpers call getActionSet().getEntity() directly.
	 */
	private Entity getEntity() {
		if (getActionSet() != null) {
			return getActionSet().getEntity();
		}
		return null;
	}

	private Model nextGenModel() {
		final ModelEditionId modelEditionId = getActionSet().getEntity().getModel().getModelEditionId();
		// Fetches the model through the core services by the model name string, branch number and
		// edition number of the entity's model edition.
		return CoreServicesLocator.instance().getNextGenModelAccessService().getModel(modelEditionId.modelName().nameString(), modelEditionId.branchNumber(), modelEditionId.editionNumber());
	}
		
	private Reference getReferenceRel(String name) {
		return getActionSet().getEntity().getModel().getReferenceRel(name);	
	}
	
	/**
	 * Labels fill the left column and carry the tooltip for the control beside them.
	 */
	private Label label(final Composite parent, final String text, final String tooltip) {
		final Label label = this.getToolkit().createLabel(parent, text);
		label.setToolTipText(tooltip);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
		return label;
	}

	/**
	 * Messages are localized for the current RWT session locale, with args filled into the
	 * message.
	 */
	private String string(final String key, final Object... args) {
		return Messages.getString(key, RWT.getLocale(), args);
	}

	@Nullable IDomainSubject getAuthoringMethod() {
		// Has no null check on the viewer, so it is only callable after the authoring section
		// exists.
		StructuredSelection selection = (StructuredSelection)this.authoringMethodViewer.getSelection();
		return selection != null && selection.getFirstElement() != NONE_ELEMENT  ? (IDomainSubject)selection.getFirstElement() : null;
	}

	@Nullable DupsManager getSelectedDupsManager() {
		if (dupsManagerViewer == null ) {
			return null;
		}
		StructuredSelection selection = (StructuredSelection)this.dupsManagerViewer.getSelection();
		return selection != null && selection.getFirstElement() != NONE_ELEMENT ? (DupsManager)selection.getFirstElement() : null;
	}

	@Nullable WorkflowDefinition getSelectedWorkflowDefinition() {
		if (workflowViewer == null ) {
			return null;
		}
		StructuredSelection selection = (StructuredSelection)this.workflowViewer.getSelection();
		return selection != null && selection.getFirstElement() != NONE_ELEMENT ? (WorkflowDefinition)selection.getFirstElement() : null;
	}

	@Nullable WorkflowDefinition.StartEvent getSelectedWorkflowStartEvent() {
		if (workflowStartEventViewer == null ) {
			return null;
		}
		StructuredSelection selection = (StructuredSelection)this.workflowStartEventViewer.getSelection();
		return selection != null && selection.getFirstElement() != NONE_ELEMENT ? (WorkflowDefinition.StartEvent)selection.getFirstElement() : null;
	}

	/**
	 * Both plain and default selection refresh the container buttons, which in turn re-evaluates
	 * isPageComplete.
	 */
	public class CheckBoxesListener implements SelectionListener {
		public CheckBoxesListener() {
		}

		@Override
		public void widgetSelected(final SelectionEvent e) {
			AbstractEntityActionFirstPage.this.getWizard().getContainer().updateButtons();
		}

		@Override
		public void widgetDefaultSelected(final SelectionEvent e) {
			AbstractEntityActionFirstPage.this.getWizard().getContainer().updateButtons();
		}
	}
}
