/*
 * Decides which property tabs the tabbed Properties view shows for the element selected in a
 * GenericDomainSubjectEditor, and in what order. getTabDescriptors takes the first selected
 * element and passes it to getTabDescriptorsPerPart, which picks a tab layout from the element's
 * runtime type. When the element wraps a domain subject through DomainSubjectPropertiesProvider,
 * the layout is a name tab, then type-specific tabs from getAdditionalTabs, then a version tab,
 * tied together with setAfterTab. Tab contents come from form, table and navigation definitions
 * looked up by name in the UIMetaModel registered for the subject's class, with names built from
 * patterns such as FormSection_{0}_Name. Labels are read in the current RWT session locale, and
 * whenever a non-empty tab set is produced the Properties view is also made visible.
 */
package com.drarara.ui.platform.modeldesign.properties;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UISectionDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.util.lang.Pair;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.AbstractAttribute;
import com.drarara.platform.md.domain.model.AbstractEntityAction;
import com.drarara.platform.md.domain.model.AbstractHumanWorkflow;
import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.AbstractStep;
import com.drarara.platform.md.domain.model.BOViewEntity;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.BrowseEntitiesFolderAction;
import com.drarara.platform.md.domain.model.CollectionStep;
import com.drarara.platform.md.domain.model.CreateDataAppAction;
import com.drarara.platform.md.domain.model.DETask;
import com.drarara.platform.md.domain.model.DETransition;
import com.drarara.platform.md.domain.model.DataEntryWorkflow;
import com.drarara.platform.md.domain.model.DupsWorkflow;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.FolderNavigationGroup;
import com.drarara.platform.md.domain.model.FormStep;
import com.drarara.platform.md.domain.model.HumanTask;
import com.drarara.platform.md.domain.model.HumanTaskTransition;
import com.drarara.platform.md.domain.model.ImportDataAppAction;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.NavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;
import com.drarara.platform.md.domain.model.ObjectProperty;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.QueryObject;
import com.drarara.platform.md.domain.model.Reference;
import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.Workflow;
import com.drarara.platform.md.domain.model.WorkflowTask;
import com.drarara.platform.md.domain.model.WorkflowTaskType;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.commons.mda.properties.MDATabDescriptor;
import com.drarara.ui.commons.mda.properties.MDATableTabDescriptor;
import com.drarara.ui.commons.mda.widgets.DefaultTableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;
import com.drarara.ui.commons.util.old.actions.AbstractAction;
import com.drarara.ui.platform.modeldesign.actions.FormStepEnricherSetExecutedOnButtonClickAction;
import com.drarara.ui.platform.modeldesign.actions.FormStepEnricherSetExecutedOnDataChangeAction;
import com.drarara.ui.platform.modeldesign.actions.FormStepEnricherSetExecutedOnFormOpenAction;
import com.drarara.ui.platform.modeldesign.actions.FormStepEnricherSetNeverExecutedAction;
import com.drarara.ui.platform.modeldesign.actions.FormStepValidationSetExecutedOnDataChangeAction;
import com.drarara.ui.platform.modeldesign.actions.FormStepValidationSetExecutedOnFormOpenAction;
import com.drarara.ui.platform.modeldesign.actions.FormStepValidationSetNeverExecutedAction;
import com.drarara.ui.platform.modeldesign.actions.StepTransitionValidationSetBlockOnStepExitAction;
import com.drarara.ui.platform.modeldesign.actions.StepTransitionValidationSetSkipOnStepExitAction;
import com.drarara.ui.platform.modeldesign.actions.StepTransitionValidationSetWarnOnStepExitAction;
import com.drarara.ui.platform.modeldesign.actions.WorkflowTransitionValidationSetBlockOnTransitionCompletedAction;
import com.drarara.ui.platform.modeldesign.actions.WorkflowTransitionValidationSetSkipOnTransitionCompletedAction;
import com.drarara.ui.platform.modeldesign.actions.WorkflowTransitionValidationSetWarnOnTransitionCompletedAction;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.DETaskFilter;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.DETransitionFilter;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.DataEntryWorkflowTabDescriptor;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.EnricherTaskPropertiesSection;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.EnricherTransitionPropertiesSection;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.StaticSectionDesciptor;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.StaticTabDescriptor;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.ValidationTaskPropertiesSection;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.properties.ValidationTransitionPropertiesSection;
import com.drarara.ui.platform.modeldesign.diagram.mdawflow.v4.WorkflowDiagramEditor;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.referenceformfieldconfig.SerializedSearchConfigurationsCustomizer;
import com.drarara.ui.platform.modeldesign.searchparam.SearchParamDisplayPropertiesSection;
import com.drarara.ui.platform.modeldesign.workflows.SerializedWorkflowTaskNotificationElementsCustomizer;
import com.drarara.ui.platform.modeldesign.workflows.SerializedWorkflowTransitionCustomizer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IFilter;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptorProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static constants, so each call builds fresh descriptors and nothing is carried over
 * from one selection to the next.
 */
public class MDATabDescriptorProvider implements ITabDescriptorProvider {

    /**
     * Tab ids used three ways: as the id of each static tab, as the tab id handed to each section
     * descriptor so the section lands in that tab, and as the anchor passed to setAfterTab when
     * the validation tab is ordered after the enricher tab.
     */
    private static final String VALIDATION_TAB = "drarara.modeldesign.diagram.validations"; //$NON-NLS-1$
    private static final String ENRICHER_TAB = "drarara.modeldesign.diagram.enrichers"; //$NON-NLS-1$

    /**
     * Section name patterns whose {0} receives a type name; for a subject of class Entity,
     * NAME_SECTION becomes FormSection_Entity_Name and VERSION_SECTION becomes
     * FormSection_Entity_Version. The patterns contain no single quotes, which MessageFormat would
     * otherwise treat as quoting.
     */
    private static final String NAME_SECTION = "FormSection_{0}_Name"; //$NON-NLS-1$
    private static final String VERSION_SECTION = "FormSection_{0}_Version"; //$NON-NLS-1$
    private static final String DETAIL_SECTION = "FormSection_{0}_Detail"; //$NON-NLS-1$

    /**
     * Shared zero-length result for elements that get no tabs; being empty, it can be handed to
     * every caller without copying.
     */
    private static final ITabDescriptor[] EMPTY = new ITabDescriptor[0];

    private static final Logger LOGGER = LoggerFactory.getLogger(MDATabDescriptorProvider.class);

    /**
     * Builds the tabs placed between the name and version tabs for DETask, DETransition,
     * DataEntryWorkflow, DupsWorkflow, Workflow, WorkflowTask, WorkflowTransition, Entity,
     * AbstractAttribute and Reference subjects, and returns null for any other type. Branches are
     * tested in order and the first match wins. Every non-null list has at least one element, and
     * its tabs are already chained by setAfterTab except the first, whose anchor
     * getTabDescriptorsPerPart sets to the name tab; that caller reads element 0 directly, so a
     * branch must never return an empty list.
     */
    private List<ComparableTabDescriptor> getAdditionalTabs(final IWorkbenchPart part, final Object input,
            final UIMetaModel metaModel) {

        // DETask and DETransition share the enricher and validation tabs; the extra business
        // object view table is added only for DETask.
        if ((input instanceof DETask) || (input instanceof DETransition)) {

            final List<ComparableTabDescriptor> list = new ArrayList<>();

            if (input instanceof DETask) {
                final UINavNodeDef uiNavaNode = metaModel.getNavNodeDef("Node_DETask_BusinessObjectViews"); //$NON-NLS-1$
                // The cast expects the meta model to register this name as a table section; the
                // navigation node and section are both looked up by fixed names.
                final UITableSectionDef sectionDef = (UITableSectionDef) metaModel.getSectionDef("TableSection_DETaskBOView_Table"); //$NON-NLS-1$

                final ProviderMDATableTabDescriptor boTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                        false);
                list.add(boTab);
            }

            // Each static tab holds one task section and one transition section; DETaskFilter and
            // DETransitionFilter decide which of the two appears for the element on screen, and
            // the tab id string ties each section to its tab.
            final StaticSectionDesciptor enricherTask = new StaticSectionDesciptor(DETaskFilter.instance(),
                    "drarara.modeldesign.diagram.enrichers.table.task", ENRICHER_TAB, //$NON-NLS-1$
                    new EnricherTaskPropertiesSection());
            final StaticSectionDesciptor validationTask = new StaticSectionDesciptor(DETaskFilter.instance(),
                    "drarara.modeldesign.diagram.validations.table.task", VALIDATION_TAB, //$NON-NLS-1$
                    new ValidationTaskPropertiesSection());

            final StaticSectionDesciptor enricherTransition = new StaticSectionDesciptor(DETransitionFilter.instance(),
                    "drarara.modeldesign.diagram.enrichers.table.transition", ENRICHER_TAB, //$NON-NLS-1$
                    new EnricherTransitionPropertiesSection());
            final StaticSectionDesciptor validationTransition = new StaticSectionDesciptor(
                    DETransitionFilter.instance(),
                    "drarara.modeldesign.diagram.validations.table.transition", VALIDATION_TAB, //$NON-NLS-1$
                    new ValidationTransitionPropertiesSection());

            // Tab titles come from Messages in the current RWT session locale, so they follow the
            // user's UI language.
            final StaticTabDescriptor enricherTab = new StaticTabDescriptor(ENRICHER_TAB,
                    Messages.getString("diagramProperties_Enrichers", RWT.getLocale())); //$NON-NLS-1$
            enricherTab.setSectionDescriptors(Arrays.asList(enricherTask, enricherTransition));

            final StaticTabDescriptor validationTab = new StaticTabDescriptor(VALIDATION_TAB,
                    Messages.getString("diagramProperties_Validations", RWT.getLocale())); //$NON-NLS-1$
            // Validations always follow Enrichers, whatever anchor the enricher tab ends up with.
            validationTab.setAfterTab(ENRICHER_TAB);
            validationTab.setSectionDescriptors(Arrays.asList(validationTask, validationTransition));

            // For DETask the list already holds the BO view tab, so the enricher tab is anchored
            // after it, giving BO views, Enrichers, Validations. For DETransition the list is
            // still empty, so the enricher tab has no anchor yet and the caller later anchors it
            // to the name tab.
            if (!list.isEmpty()) {
                enricherTab.setAfterTab(list.get(0).getId());
            }

            // Appending in this order keeps the list order equal to the setAfterTab chain, which
            // the caller relies on when it anchors the version tab after the last element.
            list.add(enricherTab);
            list.add(validationTab);
            return list;
        } else if ((input instanceof DataEntryWorkflow)) {

            // Chain for data entry workflows: actions form, business object views, tasks,
            // transitions, each anchored after the previous one; the actions form is left
            // unanchored for the caller to place after the name tab.
            ProviderMDAFormTabDescriptor tab = new ProviderMDAFormTabDescriptor(
                    metaModel.getSectionDef("FormSection_DataEntryWorkflow_Actions")); //$NON-NLS-1$

            UINavNodeDef uiNavaNode = metaModel.getNavNodeDef("Node_DataEntryWorkflow_BusinessObjectViews"); //$NON-NLS-1$
            UITableSectionDef sectionDef = (UITableSectionDef) metaModel
                    .getSectionDef("TableSection_DataEntryWorkflowBOView_Table"); //$NON-NLS-1$

            // Business object views use DataEntryWorkflowTabDescriptor rather than the provider
            // table descriptor, though it is given the same kind of section and navigation node.
            final DataEntryWorkflowTabDescriptor boTab = new DataEntryWorkflowTabDescriptor(sectionDef, uiNavaNode);
            boTab.setAfterTab(tab.getId());

            // The local variables are reused for the next lookup; the previous descriptor already
            // received its section and node through its constructor.
            uiNavaNode = metaModel.getNavNodeDef("Node_DataEntryWorkflow_Tasks"); //$NON-NLS-1$
            sectionDef = (UITableSectionDef) metaModel.getSectionDef("TableSection_DETask_Table"); //$NON-NLS-1$

            final ProviderMDATableTabDescriptor taskTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                    false);
            taskTab.setAfterTab(boTab.getId());

            uiNavaNode = metaModel.getNavNodeDef("Node_DataEntryWorkflow_Transitions"); //$NON-NLS-1$
            sectionDef = (UITableSectionDef) metaModel.getSectionDef("TableSection_DETransition_Table"); //$NON-NLS-1$

            final ProviderMDATableTabDescriptor transTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                    false);
            transTab.setAfterTab(taskTab.getId());

            // Arrays.asList gives a fixed-size list; the caller only reads it and copies it into
            // its own list, so the size restriction never matters.
            return Arrays.asList(tab, boTab, taskTab, transTab);

        } else if ((input instanceof DupsWorkflow)) {

            // Duplicate workflows use the task and transition tables registered under
            // AbstractHumanWorkflow and HumanTask names, after the managed form, chained form,
            // tasks, transitions.
            ProviderMDAFormTabDescriptor tab = new ProviderMDAFormTabDescriptor(
                    metaModel.getSectionDef("FormSection_DupsWorkflow_Managed")); //$NON-NLS-1$

            UINavNodeDef uiNavaNode = metaModel.getNavNodeDef("Node_AbstractHumanWorkflow_Tasks"); //$NON-NLS-1$
            UITableSectionDef sectionDef = (UITableSectionDef) metaModel.getSectionDef("TableSection_HumanTask_Table"); //$NON-NLS-1$

            final ProviderMDATableTabDescriptor taskTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                    false);
            taskTab.setAfterTab(tab.getId());

            uiNavaNode = metaModel.getNavNodeDef("Node_AbstractHumanWorkflow_Transitions"); //$NON-NLS-1$
            sectionDef = (UITableSectionDef) metaModel.getSectionDef("TableSection_HumanTaskTransition_Table"); //$NON-NLS-1$

            final ProviderMDATableTabDescriptor transTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                    false);
            transTab.setAfterTab(taskTab.getId());

            return Arrays.asList(tab, taskTab, transTab);

        } else if (input instanceof Workflow) {

            // Workflows get a task table and a transition table; the task tab has no anchor here
            // and is anchored to the name tab by the caller.
            UINavNodeDef uiNavaNode = metaModel.getNavNodeDef("Node_Workflow_WorkflowTasks"); //$NON-NLS-1$
            UITableSectionDef sectionDef = (UITableSectionDef) metaModel
                    .getSectionDef("TableSection_WorkflowTask_Tasks"); //$NON-NLS-1$

            // Customizer that adds a row filter and a double-click behaviour to the workflow task
            // table.
            ITableSectionCustomizer tasksCustomizer = new DefaultTableSectionCustomizer() {

                @Override
                public void customizeTableViewer(ColumnViewer tableViewer) {
                    // hide the built-in workflow tasks
                    tableViewer.setFilters(new ViewerFilter[] { new ViewerFilter() {

                        @Override
                        public boolean select(Viewer viewer, Object parentElement, Object element) {
                            // Rows that are not WorkflowTask pass through; only tasks flagged as
                            // built-in are hidden.
                            if (element instanceof WorkflowTask) {
                                return !((WorkflowTask) element).isBuiltin();
                            }
                            return true;
                        }
                    } });
                }

                @Override
                public IDoubleClickListener getDoubleClickListener() {
                    return new IDoubleClickListener() {

                        @Override
                        public void doubleClick(DoubleClickEvent event) {
                            // get the workflow diagram part.
                            IEditorPart diagramPart = part.getAdapter(IEditorPart.class);
                            if (diagramPart instanceof WorkflowDiagramEditor) {
                                // Only the first selected row is used, so a double click on a
                                // multi-row selection reveals a single task.
                                Object firstSelectedItem = ((StructuredSelection) event.getSelection())
                                        .getFirstElement();
                                // Non-task rows are ignored; for a task, the editor is asked to
                                // show the task's diagram shape rather than the task object
                                // itself.
                                if (firstSelectedItem instanceof WorkflowTask) {
                                    // set the selected task in the Diagram editor
                                    ((WorkflowDiagramEditor) diagramPart)
                                            .showDomainSubject(((WorkflowTask) firstSelectedItem).getWorkflowTaskShape());

                                    // Reactivate the originating part.
                                    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(part);
                                }
                            }

                        }
                    };
                }
            };

            // The task table tab is built with the customizer above, so the filter and
            // double-click listener apply to it.
            final ProviderMDATableTabDescriptor taskTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                    tasksCustomizer, false);

            uiNavaNode = metaModel.getNavNodeDef("Node_Workflow_Transitions"); //$NON-NLS-1$
            sectionDef = (UITableSectionDef) metaModel.getSectionDef("TableSection_WorkflowTransition_Transitions"); //$NON-NLS-1$

            // The transition table gets a customizer built from the part and the session locale,
            // and is anchored after the task tab.
            final ProviderMDATableTabDescriptor transTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                    new SerializedWorkflowTransitionCustomizer(part, RWT.getLocale()), false);
            transTab.setAfterTab(taskTab.getId());

            // List.of gives an immutable list; calling setAfterTab on its elements is still fine
            // because only the list itself is immutable.
            return List.of(taskTab, transTab);
        } else if (input instanceof WorkflowTask) {
            // Visibility filter for the task management form: it passes only when the element
            // shown is a DomainSubjectPropertiesProvider whose subject is a WorkflowTask of type
            // AUTHORING_TASK. Any other task type, and any other element, hides that tab.
            IFilter taskFilter = t -> {
                if (t instanceof DomainSubjectPropertiesProvider) {
                    IDomainSubject ds = ((DomainSubjectPropertiesProvider) t).getDomainSubjectPropertiesSource();
                    if (ds instanceof WorkflowTask) {
                        return WorkflowTaskType.AUTHORING_TASK == ((WorkflowTask) ds).getTaskType();
                    }
                }
                return false;
            };

            ProviderMDAFormTabDescriptor tab = new ProviderMDAFormTabDescriptor(
                    metaModel.getSectionDef("FormSection_WorkflowTask_TaskManagement"), taskFilter); //$NON-NLS-1$

            UINavNodeDef uiNavNodeTasks = metaModel.getNavNodeDef("Node_WorkflowTask_Notifications"); //$NON-NLS-1$
            UITableSectionDef sectionDefTasks = (UITableSectionDef) metaModel
                    .getSectionDef("TableSection_WorkflowTaskNotification_EmailNotifications"); //$NON-NLS-1$

            // Email notification table for the task, anchored after the task management form
            // whether or not the filter hides that form.
            final ProviderMDATableTabDescriptor tableTab = new ProviderMDATableTabDescriptor(sectionDefTasks,
                    uiNavNodeTasks, new SerializedWorkflowTaskNotificationElementsCustomizer(RWT.getLocale()), false);
            tableTab.setAfterTab(tab.getId());

            return List.of(tab, tableTab);
        } else if (input instanceof WorkflowTransition) {

            // Filter shared by the stepper configuration and assignee forms. It hides them when
            // the transition's target task has type BUILTIN_SUBMIT or BUILTIN_CANCEL, shows them
            // for every other target type, and rejects any element that is not a provider of a
            // WorkflowTransition.
            IFilter transFilter = (t -> {
                if (t instanceof DomainSubjectPropertiesProvider) {
                    IDomainSubject ds = ((DomainSubjectPropertiesProvider) t).getDomainSubjectPropertiesSource();
                    if (ds instanceof WorkflowTransition) {
                        switch (((WorkflowTransition) ds).getToTask().getTaskType()) {
                        case BUILTIN_SUBMIT:
                        case BUILTIN_CANCEL:
                            return false;
                        default:
                            return true;
                        }
                    }
                }
                return false;
            });

            // Chain for workflow transitions: stepper configuration, assignees, notifications,
            // triggers, validations, each anchored after the previous. Only the first two carry
            // the filter.
            ProviderMDAFormTabDescriptor tab = new ProviderMDAFormTabDescriptor(
                    metaModel.getSectionDef("FormSection_WorkflowTransition_StepperConfiguration"), transFilter); //$NON-NLS-1$

            ProviderMDAFormTabDescriptor tabAssi = new ProviderMDAFormTabDescriptor(
                    metaModel.getSectionDef("FormSection_WorkflowTransition_Assignees"), transFilter); //$NON-NLS-1$
            tabAssi.setAfterTab(tab.getId());

            UINavNodeDef uiNavaNode = metaModel.getNavNodeDef("Node_WorkflowTransition_Notifications"); //$NON-NLS-1$
            UITableSectionDef sectionDef = (UITableSectionDef) metaModel
                    .getSectionDef("TableSection_WorkflowTransitionNotification_EmailNotifications"); //$NON-NLS-1$

            final ProviderMDATableTabDescriptor notifTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                    new SerializedWorkflowTaskNotificationElementsCustomizer(RWT.getLocale()), false);
            notifTab.setAfterTab(tabAssi.getId());

            uiNavaNode = metaModel.getNavNodeDef("Node_WorkflowTransition_Triggers"); //$NON-NLS-1$
            sectionDef = (UITableSectionDef) metaModel
                    .getSectionDef("TableSection_WorkflowTransitionProcedure_Triggers"); //$NON-NLS-1$

            final ProviderMDATableTabDescriptor trigTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                    false);
            trigTab.setAfterTab(notifTab.getId());

            uiNavaNode = metaModel.getNavNodeDef("Node_WorkflowTransition_Validations"); //$NON-NLS-1$
            sectionDef = (UITableSectionDef) metaModel
                    .getSectionDef("TableSection_WorkflowTransitionValidation_Validations"); //$NON-NLS-1$

            // Validation table whose popup actions set how each selected validation behaves when
            // the transition completes.
            final ProviderMDATableTabDescriptor validTab = new ProviderMDATableTabDescriptor(sectionDef, uiNavaNode,
                    new DefaultTableSectionCustomizer() {

                        @Override
                        public List<Pair<String, AbstractAction>> getPopupActions() {
                            List<Pair<String, AbstractAction>> actions = new ArrayList<>();
                            actions.add(new Pair<>(
                                    metaModel.getActionDef("WorkflowTransitionValidation.SetBlockOnTransitionCompleted") //$NON-NLS-1$
                                            .getLabel(RWT.getLocale()),
                                    new WorkflowTransitionValidationSetBlockOnTransitionCompletedAction()));

                            actions.add(new Pair<>(
                                    metaModel.getActionDef("WorkflowTransitionValidation.SetWarnOnTransitionCompleted") //$NON-NLS-1$
                                            .getLabel(RWT.getLocale()),
                                    new WorkflowTransitionValidationSetWarnOnTransitionCompletedAction()));

                            actions.add(new Pair<>(
                                    metaModel.getActionDef("WorkflowTransitionValidation.SetSkipOnTransitionCompleted") //$NON-NLS-1$
                                            .getLabel(RWT.getLocale()),
                                    new WorkflowTransitionValidationSetSkipOnTransitionCompletedAction()));

                            return actions;
                        }

                    }, false);
            validTab.setAfterTab(trigTab.getId());

            return List.of(tab, tabAssi, notifTab, trigTab, validTab);

        } else if (input instanceof Entity || input instanceof AbstractAttribute) {

            // Entities and attributes get a single detail form named after the concrete class, for
            // example an Entity gives FormSection_Entity_Detail. getSectionName is not used here,
            // so the lookup always uses the subclass's own simple name.
            UISectionDef section = metaModel
                    .getSectionDef(MessageFormat.format(DETAIL_SECTION, input.getClass().getSimpleName()));

            final ProviderMDAFormTabDescriptor descriptor = new ProviderMDAFormTabDescriptor(section);

            return List.of(descriptor);

        } else if (input instanceof Reference) {

            // References show the referencing side first, then the referenced side anchored after
            // it.
            UISectionDef section = metaModel.getSectionDef("FormSection_Reference_Referencing"); //$NON-NLS-1$
            final ProviderMDAFormTabDescriptor descriptorRefing = new ProviderMDAFormTabDescriptor(section);

            section = metaModel.getSectionDef("FormSection_Reference_Referenced"); //$NON-NLS-1$
            final ProviderMDAFormTabDescriptor descriptorRefed = new ProviderMDAFormTabDescriptor(section);
            descriptorRefed.setAfterTab(descriptorRefing.getId());

            return Arrays.asList(descriptorRefing, descriptorRefed);
        }

        // null tells the caller to put nothing between the name and version tabs.
        return null;
    }

    /**
     * Turns a section pattern into a section name by putting a type name in place of {0}. Any
     * HumanTask, HumanTaskTransition or AbstractHumanWorkflow instance maps to that shared name,
     * so for a subclass of HumanTask, VERSION_SECTION gives FormSection_HumanTask_Version; every
     * other subject uses its concrete simple name. A pattern without {0}, such as
     * FormSection_BOViewTransition_Hierarchies, comes back unchanged. The checks run in order, so
     * an object matching two of them takes the earlier name.
     */
    private String getSectionName(final IDomainSubject input, final String sectionPattern) {
        if (input instanceof HumanTask) {
            return MessageFormat.format(sectionPattern, "HumanTask"); //$NON-NLS-1$
        } else if (input instanceof HumanTaskTransition) {
            return MessageFormat.format(sectionPattern, "HumanTaskTransition"); //$NON-NLS-1$
        } else if (input instanceof AbstractHumanWorkflow) {
            return MessageFormat.format(sectionPattern, "AbstractHumanWorkflow"); //$NON-NLS-1$
        } else {
            return MessageFormat.format(sectionPattern, input.getClass().getSimpleName());
        }
    }

    /**
     * Builds the full tab set for one selected element. Elements that provide a domain subject get
     * name, additional and version tabs; otherwise the element itself is matched against the
     * listed model types in order, and each branch lists its tabs by fixed section names in
     * display order. Returns EMPTY when nothing matches.
     */
    private ITabDescriptor[] getTabDescriptorsPerPart(final IWorkbenchPart part, final Object input) {

        // A provider whose subject is null falls through to the type checks below, which are then
        // applied to the provider object itself.
        if (input instanceof DomainSubjectPropertiesProvider) {
            IDomainSubject subject = ((DomainSubjectPropertiesProvider) input).getDomainSubjectPropertiesSource();

            if (subject != null) {
                // The meta model is chosen by the subject's class, and every section and
                // navigation name used for this subject is resolved in that model.
                final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(subject.getClass());
                UISectionDef nameSection;
                // DETask and DataEntryWorkflow name sections use their own class names directly,
                // bypassing the shared human workflow names of getSectionName; their version
                // section below still goes through getSectionName.
                if (subject instanceof DETask || subject instanceof DataEntryWorkflow) {
                    nameSection = uiMetaModel
                            .getSectionDef(MessageFormat.format(NAME_SECTION, subject.getClass().getSimpleName()));
                } else {
                    nameSection = uiMetaModel.getSectionDef(getSectionName(subject, NAME_SECTION));

                }
                final ProviderMDAFormTabDescriptor nameDescriptor = new ProviderMDAFormTabDescriptor(nameSection);

                List<ITabDescriptor> descs = new ArrayList<ITabDescriptor>();
                descs.add(nameDescriptor);

                final UISectionDef versionSection = uiMetaModel.getSectionDef(getSectionName(subject, VERSION_SECTION));
                final ProviderMDAFormTabDescriptor versionDescriptor = new ProviderMDAFormTabDescriptor(
                        versionSection);

                // Fill in with the additional tabs
                List<ComparableTabDescriptor> sup = getAdditionalTabs(part, subject, uiMetaModel);

                // Anchors the first extra tab after the name tab and the version tab after the
                // last extra tab, so the chain reads name, extras, version; for a DETask this
                // gives name, BO views, Enrichers, Validations, version. Without extras the
                // version tab gets no anchor and simply follows the name tab in the array.
                if (sup != null) {
                    sup.get(0).setAfterTab(nameDescriptor.getId());

                    versionDescriptor.setAfterTab(sup.get(sup.size() - 1).getId());
                    descs.addAll(sup);
                }
                descs.add(versionDescriptor);

                // toArray with a zero-length array lets the list allocate an ITabDescriptor array
                // of the right size.
                return descs.toArray(new ITabDescriptor[0]);
            }
        }

        // Search parameters get a display properties tab built here between name and version,
        // whose single section is registered for SearchParameter elements.
        if (input instanceof SearchParameter) {
            final SimpleTabDescriptor displayPropertiesTab = new SimpleTabDescriptor("displayProperties", "mda", //$NON-NLS-1$ //$NON-NLS-2$
                    Messages.getString("SearchParameter_DisplayPropertiesTab_Label", RWT.getLocale())); //$NON-NLS-1$
            displayPropertiesTab.addSection("displayProperties", new SearchParamDisplayPropertiesSection(), //$NON-NLS-1$
                    Collections.singletonList(SearchParameter.class));

            final List<ITabDescriptor> tabDescriptors = new ArrayList<ITabDescriptor>();

            // From here on each branch casts the element to IDomainSubject for getUISectionDef,
            // which resolves the meta model and section name on every call.
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, NAME_SECTION)));
            tabDescriptors.add(displayPropertiesTab);
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, VERSION_SECTION)));
            return tabDescriptors.toArray(new ITabDescriptor[0]);
        } else if (input instanceof BOViewEntity) {
            final List<ITabDescriptor> tabDescriptors = new ArrayList<ITabDescriptor>();
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, NAME_SECTION)));
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, "FormSection_{0}_Display"))); //$NON-NLS-1$
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, "FormSection_{0}_Collection"))); //$NON-NLS-1$
            final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(input.getClass());
            tabDescriptors.add(new MDATableTabDescriptor(
                    uiMetaModel.getTableSectionDef("TableSection_ReferenceAttributeNavigationConfig_Table"), //$NON-NLS-1$
                    uiMetaModel.getNavNodeDef("Node_BOViewEntity_ReferenceNavigationConfig"), false)); //$NON-NLS-1$
            tabDescriptors.add(new MDATableTabDescriptor(
                    uiMetaModel.getTableSectionDef("TableSection_EmbeddedCollectionNavigation_Table"), //$NON-NLS-1$
                    uiMetaModel.getNavNodeDef("Node_BOViewEntity_EmbeddedCollectionNavigation"), false)); //$NON-NLS-1$
            tabDescriptors.add(new MDATableTabDescriptor(
                    uiMetaModel.getTableSectionDef("TableSection_BusinessEntityBuiltInFilter_Table"), //$NON-NLS-1$
                    uiMetaModel.getNavNodeDef("Node_BOViewEntity_BuiltinFilters"), false)); //$NON-NLS-1$
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, VERSION_SECTION)));
            return tabDescriptors.toArray(new ITabDescriptor[0]);
        } else if (input instanceof BOViewTransition) {
            final List<ITabDescriptor> tabDescriptors = new ArrayList<ITabDescriptor>();
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, NAME_SECTION)));
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, "FormSection_{0}_Labels"))); //$NON-NLS-1$
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, "FormSection_BOViewTransition_Hierarchies"))); //$NON-NLS-1$
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, "FormSection_{0}_Display"))); //$NON-NLS-1$
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, VERSION_SECTION)));
            return tabDescriptors.toArray(new ITabDescriptor[0]);
        } else if (input instanceof AbstractAppAction) {
            final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(input.getClass());
            final List<ITabDescriptor> tabDescriptors = new ArrayList<ITabDescriptor>();

            if (input instanceof BrowseBusinessViewAction) {
                tabDescriptors.add(new MDATabDescriptor(
                        uiMetaModel.getSectionDef("FormSection_BrowseBusinessViewAction_Name"))); //$NON-NLS-1$
            } else if (input instanceof UrlAction) {
                tabDescriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_UrlAction_Name"))); //$NON-NLS-1$
            } else if (input instanceof ImportDataAppAction) {
                tabDescriptors.add(
                        new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_ImportDataAppAction_Name"))); //$NON-NLS-1$
            } else if (input instanceof CreateDataAppAction) {
                tabDescriptors.add(
                        new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_CreateDataAppAction_Name"))); //$NON-NLS-1$
            } else if (input instanceof BrowseEntitiesFolderAction) {
                tabDescriptors.add(new MDATabDescriptor(
                        uiMetaModel.getSectionDef("FormSection_BrowseEntitiesFolderAction_Name"))); //$NON-NLS-1$
            } else if (input instanceof OpenDashboardAction) {
                tabDescriptors.add(
                        new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_OpenDashboardAction_Name"))); //$NON-NLS-1$
            } else if (input instanceof StartWorkflowAction) {
                tabDescriptors.add(
                        new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_StartWorkflowAction_Name"))); //$NON-NLS-1$
            } else {
                tabDescriptors
                        .add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_AbstractAppAction_Name"))); //$NON-NLS-1$
            }

            // The display form is chosen separately from the name form; MyTasksAction is tested
            // before BrowseBusinessViewAction.
            if (input instanceof MyTasksAction) {
                tabDescriptors.add(new MDATabDescriptor(
                        uiMetaModel.getSectionDef("FormSection_MyTasksAction_Display"))); //$NON-NLS-1$
            } else if (input instanceof BrowseBusinessViewAction) {
                tabDescriptors.add(new MDATabDescriptor(
                        uiMetaModel.getSectionDef("FormSection_BrowseBusinessViewAction_Display"))); //$NON-NLS-1$
            } else {
                tabDescriptors
                        .add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_AbstractAppAction_Display"))); //$NON-NLS-1$
            }

            // Only dashboard actions get the parameter table, placed just before the version tab;
            // the cast expects a table section under this name.
            if (input instanceof OpenDashboardAction) {
                tabDescriptors.add(new MDATableTabDescriptor(
                        (UITableSectionDef) uiMetaModel.getSectionDef("TableSection_ActionDashboardParameter_Table"), //$NON-NLS-1$
                        uiMetaModel.getNavNodeDef("Node_OpenDashboardAction_Parameters"), false)); //$NON-NLS-1$
            }

            tabDescriptors
                    .add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_AbstractAppAction_Version"))); //$NON-NLS-1$

            return tabDescriptors.toArray(new ITabDescriptor[0]);
        } else if (input instanceof AbstractNavigationGroup) {
            final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(input.getClass());
            final List<ITabDescriptor> tabDescriptors = new ArrayList<ITabDescriptor>();

            if (input instanceof NavigationGroup) {
                tabDescriptors.add(
                        new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_NavigationGroup_Display"))); //$NON-NLS-1$
            } else if (input instanceof FolderNavigationGroup) {
                tabDescriptors.add(new MDATabDescriptor(
                        uiMetaModel.getSectionDef("FormSection_FolderNavigationGroup_Display"))); //$NON-NLS-1$
            }

            tabDescriptors.add(
                    new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_AbstractNavigationGroup_Version"))); //$NON-NLS-1$

            return tabDescriptors.toArray(new ITabDescriptor[0]);
        } else if (input instanceof NavigationItem) {
            final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(input.getClass());
            final List<ITabDescriptor> tabDescriptors = new ArrayList<ITabDescriptor>();

            tabDescriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_NavigationItem_Display"))); //$NON-NLS-1$

            tabDescriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_NavigationItem_Version"))); //$NON-NLS-1$

            return tabDescriptors.toArray(new ITabDescriptor[0]);
        } else if (input instanceof AbstractStep) {
            final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(input.getClass());
            final List<ITabDescriptor> tabDescriptors = new ArrayList<ITabDescriptor>();

            if (input instanceof CollectionStep) {
                CollectionStep step = (CollectionStep) input;
                tabDescriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_CollectionStep_Name"))); //$NON-NLS-1$
                tabDescriptors
                        .add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_CollectionStep_CollData"))); //$NON-NLS-1$
                // The stepper's root collection step gets no parent create and edit forms; equals
                // against getRootCollectionStep decides which step is the root.
                if (!step.getStepper().getRootCollectionStep().equals(step)) {
                    tabDescriptors.add(
                            new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_CollectionStep_OnParentCreate"))); //$NON-NLS-1$
                    tabDescriptors.add(
                            new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_CollectionStep_OnParentEdit"))); //$NON-NLS-1$
                }
                tabDescriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_CollectionStep_Display"))); //$NON-NLS-1$
                // Same root test again, so the many-to-many form follows the display form only for
                // non-root steps; a root CollectionStep has just name, collection data and display
                // before the shared tabs.
                if (!step.getStepper().getRootCollectionStep().equals(step)) {
                    tabDescriptors
                            .add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_CollectionStep_Many2Many"))); //$NON-NLS-1$
                }
            } else if (input instanceof FormStep) {
                tabDescriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_FormStep_Name"))); //$NON-NLS-1$
                tabDescriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_FormStep_Display"))); //$NON-NLS-1$

                UINavNodeDef uiNavNodeForRefConfig = uiMetaModel
                        .getNavNodeDef("Node_FormStep_ReferenceFormFieldConfig"); //$NON-NLS-1$
                UITableSectionDef sectionDefForRefConfigs = (UITableSectionDef) uiMetaModel
                        .getSectionDef("TableSection_ReferenceFormFieldConfig_Reference"); //$NON-NLS-1$

                // Reference field configurations use a customizer built for the session locale.
                tabDescriptors
                        .add(new MDATableTabDescriptor(sectionDefForRefConfigs, uiNavNodeForRefConfig,
                                new SerializedSearchConfigurationsCustomizer(RWT.getLocale()), false));
            }

            UINavNodeDef uiNavNodeStepTriggers = uiMetaModel.getNavNodeDef("Node_AbstractStep_Triggers"); //$NON-NLS-1$
            UITableSectionDef sectionDefForTriggers = (UITableSectionDef) uiMetaModel
                    .getSectionDef("TableSection_AbstractStepTrigger_StepTriggers"); //$NON-NLS-1$

            // Trigger table shared by every AbstractStep, with no customizer.
            tabDescriptors.add(new MDATableTabDescriptor(sectionDefForTriggers, uiNavNodeStepTriggers, false));

            UINavNodeDef uiNavNodeForStepTransitionValidations = uiMetaModel
                    .getNavNodeDef("Node_AbstractStep_Validations"); //$NON-NLS-1$
            UITableSectionDef sectionDefForStepTransitionValidations = (UITableSectionDef) uiMetaModel
                    .getSectionDef("TableSection_StepTransitionValidation_Validations"); //$NON-NLS-1$

            // Step validation table whose popup actions set block, warn or skip on step exit; the
            // list is rebuilt on each call with new action instances.
            tabDescriptors.add(new MDATableTabDescriptor(sectionDefForStepTransitionValidations,
                    uiNavNodeForStepTransitionValidations, new DefaultTableSectionCustomizer() {

                        @Override
                        public List<Pair<String, AbstractAction>> getPopupActions() {
                            List<Pair<String, AbstractAction>> actions = new ArrayList<Pair<String, AbstractAction>>();
                            actions.add(new Pair<String, AbstractAction>(
                                    uiMetaModel.getActionDef("StepTransitionValidation.SetBlockOnStepExit") //$NON-NLS-1$
                                            .getLabel(RWT.getLocale()),
                                    new StepTransitionValidationSetBlockOnStepExitAction()));

                            actions.add(new Pair<String, AbstractAction>(
                                    uiMetaModel.getActionDef("StepTransitionValidation.SetWarnOnStepExit") //$NON-NLS-1$
                                            .getLabel(RWT.getLocale()),
                                    new StepTransitionValidationSetWarnOnStepExitAction()));

                            actions.add(new Pair<String, AbstractAction>(
                                    uiMetaModel.getActionDef("StepTransitionValidation.SetSkipOnStepExit") //$NON-NLS-1$
                                            .getLabel(RWT.getLocale()),
                                    new StepTransitionValidationSetSkipOnStepExitAction()));

                            return actions;
                        }

                    }, false));

            // Only form steps carry enricher and form validation tables, added after the shared
            // tables.
            if (input instanceof FormStep) {
                UINavNodeDef uiNavNodeForEnrichers = uiMetaModel.getNavNodeDef("Node_FormStep_FormStepEnricher"); //$NON-NLS-1$
                UITableSectionDef sectionDefForEnrichers = (UITableSectionDef) uiMetaModel
                        .getSectionDef("TableSection_FormStepEnricher_Enricher"); //$NON-NLS-1$

                tabDescriptors.add(new MDATableTabDescriptor(sectionDefForEnrichers, uiNavNodeForEnrichers,
                        new DefaultTableSectionCustomizer() {

                            @Override
                            public List<Pair<String, AbstractAction>> getPopupActions() {
                                List<Pair<String, AbstractAction>> actions = new ArrayList<Pair<String, AbstractAction>>();
                                actions.add(new Pair<String, AbstractAction>(
                                        uiMetaModel.getActionDef("FormStepEnricher.SetExecutedOnButtonClickAction") //$NON-NLS-1$
                                                .getLabel(RWT.getLocale()),
                                        new FormStepEnricherSetExecutedOnButtonClickAction()));

                                actions.add(new Pair<String, AbstractAction>(
                                        uiMetaModel.getActionDef("FormStepEnricher.SetExecutedOnDataChangeAction") //$NON-NLS-1$
                                                .getLabel(RWT.getLocale()),
                                        new FormStepEnricherSetExecutedOnDataChangeAction()));

                                actions.add(new Pair<String, AbstractAction>(
                                        uiMetaModel.getActionDef("FormStepEnricher.SetExecutedOnFormOpenAction") //$NON-NLS-1$
                                                .getLabel(RWT.getLocale()),
                                        new FormStepEnricherSetExecutedOnFormOpenAction()));

                                actions.add(new Pair<String, AbstractAction>(
                                        uiMetaModel.getActionDef("FormStepEnricher.SetNeverExecutedAction") //$NON-NLS-1$
                                                .getLabel(RWT.getLocale()),
                                        new FormStepEnricherSetNeverExecutedAction()));
                                return actions;
                            }

                        }, false));

                UINavNodeDef uiNavNodeForValidations = uiMetaModel.getNavNodeDef("Node_FormStep_FormValidations"); //$NON-NLS-1$
                UITableSectionDef sectionDefForValidations = (UITableSectionDef) uiMetaModel
                        .getSectionDef("TableSection_FormStepValidation_Validations"); //$NON-NLS-1$

                tabDescriptors.add(new MDATableTabDescriptor(sectionDefForValidations, uiNavNodeForValidations,
                        new DefaultTableSectionCustomizer() {

                            @Override
                            public List<Pair<String, AbstractAction>> getPopupActions() {
                                List<Pair<String, AbstractAction>> actions = new ArrayList<Pair<String, AbstractAction>>();
                                actions.add(new Pair<String, AbstractAction>(
                                        uiMetaModel.getActionDef("FormStepValidation.SetExecutedOnDataChangeAction") //$NON-NLS-1$
                                                .getLabel(RWT.getLocale()),
                                        new FormStepValidationSetExecutedOnDataChangeAction()));

                                actions.add(new Pair<String, AbstractAction>(
                                        uiMetaModel.getActionDef("FormStepValidation.SetExecutedOnFormOpenAction") //$NON-NLS-1$
                                                .getLabel(RWT.getLocale()),
                                        new FormStepValidationSetExecutedOnFormOpenAction()));

                                actions.add(new Pair<String, AbstractAction>(
                                        uiMetaModel.getActionDef("FormStepValidation.SetNeverExecutedAction") //$NON-NLS-1$
                                                .getLabel(RWT.getLocale()),
                                        new FormStepValidationSetNeverExecutedAction()));

                                return actions;
                            }

                        }, false));
            }

            // The version form shared by all steps closes the list.
            tabDescriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_AbstractStep_Version"))); //$NON-NLS-1$

            return tabDescriptors.toArray(new ITabDescriptor[0]);
        } else if (input instanceof AbstractEntityAction) {
            final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(input.getClass());
            final List<ITabDescriptor> tabDescriptors = new ArrayList<ITabDescriptor>();

            tabDescriptors.add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_AbstractEntityAction_Name"))); //$NON-NLS-1$
            // The configuration form name comes from the concrete class; for a class named X it is
            // FormSection_X_ActionConfiguration, so each action type reporting configuration
            // options needs a matching section.
            if (((AbstractEntityAction) input).hasConfigurationOptions()) {
                tabDescriptors
                        .add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_" + input.getClass().getSimpleName() + "_ActionConfiguration")) //$NON-NLS-1$ //$NON-NLS-2$
                        );
            }
            tabDescriptors
                    .add(new MDATabDescriptor(uiMetaModel.getSectionDef("FormSection_AbstractEntityAction_Version"))); //$NON-NLS-1$

            return tabDescriptors.toArray(new ITabDescriptor[0]);
        } else if (input instanceof QueryObject) {

            List<ITabDescriptor> tabDescriptors = new ArrayList<>();
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, NAME_SECTION)));
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, VERSION_SECTION)));

            return tabDescriptors.toArray(new ITabDescriptor[0]);
        } else if (input instanceof ObjectProperty) {

            List<ITabDescriptor> tabDescriptors = new ArrayList<>();
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, NAME_SECTION)));
            tabDescriptors.add(new MDATabDescriptor(getUISectionDef((IDomainSubject) input, VERSION_SECTION)));

            return tabDescriptors.toArray(new ITabDescriptor[0]);

        }

        // Any other element, including a provider with a null subject that matches none of the
        // types, gets no tabs.
        return EMPTY;
    }

    /**
     * Looks up the meta model for the subject's class and returns the section whose name
     * getSectionName derives from the pattern; the lookup is repeated on every call.
     */
    private UISectionDef getUISectionDef(final IDomainSubject domainSubject, final String sectionPattern) {

        final UIMetaModel uiMetaModel = MDAUIContext.instance().getUiMetaModel(domainSubject.getClass());

        return uiMetaModel.getSectionDef(getSectionName(domainSubject, sectionPattern));
    }

    /**
     * Called by the tabbed property sheet for each selection. Only GenericDomainSubjectEditor
     * parts with a structured selection get tabs, and only the first element of a multi-selection
     * decides them; other parts and selections receive EMPTY.
     */
    @Override
    public ITabDescriptor[] getTabDescriptors(final IWorkbenchPart part, final ISelection selection) {

        if (part instanceof GenericDomainSubjectEditor && (selection instanceof IStructuredSelection)) {
            final Object input = ((IStructuredSelection) selection).getFirstElement();

            ITabDescriptor[] res = getTabDescriptorsPerPart(part, input);
            // A non-empty result also asks the page to make the property sheet visible, so
            // selecting an element that has tabs reveals the view.
            if (res != null) {
                if (res.length > 0) {
                    try {
                        // VIEW_VISIBLE shows the view without activating it, so focus stays on the
                        // editor.
                        part.getSite().getPage().showView(IPageLayout.ID_PROP_SHEET, //
                                null, IWorkbenchPage.VIEW_VISIBLE);
                    } catch (PartInitException e) {
                        // A failure to open the view is only logged; the descriptors are still
                        // returned, so the tabs are there once the view is shown.
                        LOGGER.warn("Cannot bring property view to front", e); //$NON-NLS-1$
                        // We do nothing, the property view simply won't appear to the
                        // front.
                    }
                }
                return res;
            }
        }

        return EMPTY;
    }
}
