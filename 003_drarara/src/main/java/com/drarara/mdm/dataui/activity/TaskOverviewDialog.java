/*
 * Builds a read-only dialog that shows one activity in two sections: the activity itself, and its
 * current task. Each field is a label plus a non-editable Text. The Text is bound through one
 * DataBindingContext to a ComputedValue whose calculate() reads the activity when the binding asks
 * for a value. Each section's pairs are registered in display order with their own
 * ResponsiveControlLayout, and both layouts then share one forced label width. createDialogArea
 * must set dataBindingContext before the first createValueControl call, and the scrolled content
 * is resized to the client width whenever the scrolled composite is resized.
 */
package com.drarara.mdm.dataui.activity;

import com.drarara.mdm.dataui.dataentry.ResponsiveControlLayout;
import com.drarara.mdm.dataui.dialog.DialogSizeUtils;
import com.drarara.mdm.dataui.dialog.ResizableDialog;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;
import com.drarara.ui.platform.data.i18n.Messages;

import java.util.Locale;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog displaying an activity current task and its activity
 */
public class TaskOverviewDialog extends ResizableDialog {

    /** Binding Context */
    private DataBindingContext  dataBindingContext;
    /** Activity */
    private IActivity           activity;
    /** Model Label Provider */
    private IModelLabelProvider modelLabelProvider;

    /**
     * Constructor
     * 
     * @param shell
     *            The shell
     * @param activity
     *            The activity (not null)
     * @param modelLabelProvider
     *            The model label provider
     */
    public TaskOverviewDialog(Shell shell, IActivity activity, IModelLabelProvider modelLabelProvider) {
        // The size constant goes to ResizableDialog. The activity is only stored here and is first
        // read in the ComputedValue calculations, which dereference it without a null check, so a
        // null activity fails when the dialog area is built.
        super(shell, DialogSizeUtils.LARGE_DIALOG_SIZE);
        this.activity = activity;
        this.modelLabelProvider = modelLabelProvider;

    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Only an OK button is created, and it is the default button (last argument true), so
        // Enter closes the dialog.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.get().OK_LABEL, true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // A new context is created each time the dialog area is built; createValueControl binds
        // into this field, so every value control must be created after this line.
        this.dataBindingContext = new DataBindingContext();

        // The title and every message below are looked up with the RWT session locale rather than
        // a locale passed in.
        getShell().setText(Messages.getString("TaskOverviewShellTitle", RWT.getLocale())); //$NON-NLS-1$

        final Composite dialogComposite = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        // Margins of 7 DLUs and spacing of 4 DLUs are converted to pixels from the dialog font
        // metrics, so the spacing scales with the font.
        layout.marginHeight = convertVerticalDLUsToPixels(7);
        layout.marginWidth = convertHorizontalDLUsToPixels(7);
        layout.verticalSpacing = convertVerticalDLUsToPixels(4);
        layout.horizontalSpacing = convertHorizontalDLUsToPixels(4);
        dialogComposite.setLayout(layout);
        dialogComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
        applyDialogFont(dialogComposite);

        // Scrolled composite holding the sections
        final ScrolledComposite scrolledComposite = new ScrolledComposite(dialogComposite, SWT.V_SCROLL);
        // Only horizontal expansion is enabled: the content width follows the client area, while
        // its height is set explicitly through setSize below, and the vertical scroll bar covers
        // the rest.
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // The content composite must be a child of the scrolled composite and must be registered
        // with setContent for scrolling to act on it.
        final Composite content = new Composite(scrolledComposite, SWT.NONE);
        content.setLayout(new GridLayout(1, false));
        GridDataFactory.fillDefaults().grab(true, false).applyTo(content);
        scrolledComposite.setContent(content);

        // Activity information
        Label lblSection = new Label(content, SWT.NONE);
        lblSection.setText(Messages.getString("ActivityTaskFormPage_ActivitySectionLabel", RWT.getLocale())); //$NON-NLS-1$
        // The custom variant selects the RAP theme styling for section titles; the separator below
        // uses its own variant.
        lblSection.setData(RWT.CUSTOM_VARIANT, "formSectionTitleLabel"); //$NON-NLS-1$

        Label separator = new Label(content, SWT.SEPARATOR | SWT.HORIZONTAL);
        GridData gd_separator = new GridData(SWT.FILL, SWT.FILL, true, false);
        separator.setLayoutData(gd_separator);
        separator.setData(RWT.CUSTOM_VARIANT, "formSectionTitleSeparatorLine");//$NON-NLS-1$

        final Composite activityComposite = new Composite(content, SWT.NONE);
        // The variable is reused, but each control gets a fresh GridData instance, because one
        // layout data object should not be shared between controls.
        gd_separator = new GridData(SWT.FILL, SWT.FILL, true, false);
        activityComposite.setLayoutData(gd_separator);
        final ResponsiveControlLayout activityLayout = new ResponsiveControlLayout();
        activityComposite.setLayout(activityLayout);

        // Each field follows one pattern: create the label, create the bound value control, then
        // register the pair so the layout knows which value belongs to which label.
        Control label = createLabelControl(activityComposite,
                Messages.getString("ActivityTaskFormPage_WorkflowLabel", RWT.getLocale()));
        Control widget = createValueControl(activityComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                // The workflow label is derived from the whole activity through the label provider
                // and the session locale, not from a single attribute.
                return ActivityLabelUtils.getWorkflowLabel(TaskOverviewDialog.this.modelLabelProvider, TaskOverviewDialog.this.activity,
                        RWT.getLocale());
            }
        }, false);
        // Fields appear in the order in which they are registered here.
        activityLayout.registerField(label, widget);

        label = createLabelControl(activityComposite,
                Messages.getString("ActivityTaskFormPage_WorkflowStatus", RWT.getLocale()));
        widget = createValueControl(activityComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                // The raw status value is turned into display text by the model label provider,
                // the same way as load ID, priority and creation date below.
                return ActivityLabelUtils.getLabelForValue(TaskOverviewDialog.this.modelLabelProvider,
                        TaskOverviewDialog.this.activity.getActivityStatus(), RWT.getLocale());
            }
        }, false);
        activityLayout.registerField(label, widget);

        label = createLabelControl(activityComposite, Messages.getString("ActivityTaskFormPage_ActivityLabel", RWT.getLocale()));
        widget = createValueControl(activityComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                // The activity label is shown as returned, with no conversion through the label
                // provider.
                return TaskOverviewDialog.this.activity.getActivityLabel();
            }
        }, false);
        activityLayout.registerField(label, widget);

        label = createLabelControl(activityComposite, Messages.getString("ActivityTaskFormPage_LoadID", RWT.getLocale()));
        widget = createValueControl(activityComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                return ActivityLabelUtils.getLabelForValue(TaskOverviewDialog.this.modelLabelProvider,
                        TaskOverviewDialog.this.activity.getLoadID(), RWT.getLocale());
            }
        }, false);
        activityLayout.registerField(label, widget);

        label = createLabelControl(activityComposite, Messages.getString("ActivityTaskFormPage_ActivityPriority", RWT.getLocale()));
        widget = createValueControl(activityComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                return ActivityLabelUtils.getLabelForValue(TaskOverviewDialog.this.modelLabelProvider,
                        TaskOverviewDialog.this.activity.getActivityPriority(), RWT.getLocale());
            }
        }, false);
        activityLayout.registerField(label, widget);

        label = createLabelControl(activityComposite, Messages.getString("ActivityTaskFormPage_InitiatedBy", RWT.getLocale()));
        widget = createValueControl(activityComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                // The initiator is shown as returned, like the activity label.
                return TaskOverviewDialog.this.activity.getActivityInitiator();
            }
        }, false);
        activityLayout.registerField(label, widget);

        label = createLabelControl(activityComposite, Messages.getString("ActivityTaskFormPage_InitiatedOn", RWT.getLocale()));
        widget = createValueControl(activityComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                // The creation date goes through getLabelForValue, so its display format comes
                // from the label provider and locale.
                return ActivityLabelUtils.getLabelForValue(TaskOverviewDialog.this.modelLabelProvider,
                        TaskOverviewDialog.this.activity.getActivityCreationDate(), RWT.getLocale());
            }
        }, false);
        activityLayout.registerField(label, widget);

        label = createLabelControl(activityComposite, Messages.getString("ActivityTaskFormPage_StartupComments", RWT.getLocale()));
        widget = createValueControl(activityComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                // Startup comments are the only multi-line activity field (isMultiLine true gives
                // an SWT.MULTI Text). It is registered with the three-argument registerField and
                // the value 5, while single-line fields use the two-argument form.
                return TaskOverviewDialog.this.activity.getActivityStartComments();
            }
        }, true);
        activityLayout.registerField(label, widget, 5);

        // Current Task Information
        lblSection = new Label(content, SWT.NONE);
        // Title styling and text are set in the reverse order of the first section; neither call
        // depends on the other.
        lblSection.setData(RWT.CUSTOM_VARIANT, "formSectionTitleLabel"); //$NON-NLS-1$
        lblSection.setText(Messages.getString("ActivityTaskFormPage_CurrentTaskSectionLabel", RWT.getLocale())); //$NON-NLS-1$

        separator = new Label(content, SWT.SEPARATOR | SWT.HORIZONTAL);
        gd_separator = new GridData(SWT.FILL, SWT.FILL, true, false);
        separator.setLayoutData(gd_separator);
        separator.setData(RWT.CUSTOM_VARIANT, "formSectionTitleSeparatorLine");//$NON-NLS-1$

        final Composite currentTaskComposite = new Composite(content, SWT.NONE);
        gd_separator = new GridData(SWT.FILL, SWT.FILL, true, false);
        currentTaskComposite.setLayoutData(gd_separator);
        final ResponsiveControlLayout currentTaskLayout = new ResponsiveControlLayout();
        currentTaskComposite.setLayout(currentTaskLayout);

        label = createLabelControl(currentTaskComposite, Messages.getString("ActivityTaskFormPage_CurrentTask", RWT.getLocale()));
        widget = createValueControl(currentTaskComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                // getCurrentTask can return null, and each task field checks it on its own. With
                // no current task, all six task fields from here to TaskClaimedOn show the same
                // "no current task" text.
                final IActivityTask task = TaskOverviewDialog.this.activity.getCurrentTask();
                if (task == null) {
                    return noCurrentTask(RWT.getLocale());
                } else {
                    return ActivityLabelUtils.getTaskLabel(TaskOverviewDialog.this.modelLabelProvider, task, RWT.getLocale());
                }
            }
        }, false);
        currentTaskLayout.registerField(label, widget);

        label = createLabelControl(currentTaskComposite, Messages.getString("ActivityTaskFormPage_TaskCreatedBy", RWT.getLocale()));
        widget = createValueControl(currentTaskComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                final IActivityTask task = TaskOverviewDialog.this.activity.getCurrentTask();
                if (task == null) {
                    return noCurrentTask(RWT.getLocale());
                } else {
                    // The creation user is shown as returned, without the label provider.
                    return task.getTaskCreationUser();
                }
            }
        }, false);
        currentTaskLayout.registerField(label, widget);

        label = createLabelControl(currentTaskComposite, Messages.getString("ActivityTaskFormPage_TaskCreatedOn", RWT.getLocale()));
        widget = createValueControl(currentTaskComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                final IActivityTask task = TaskOverviewDialog.this.activity.getCurrentTask();
                if (task == null) {
                    return noCurrentTask(RWT.getLocale());
                } else {
                    // As with the activity creation date, the task date is formatted through the
                    // label provider.
                    return ActivityLabelUtils.getLabelForValue(TaskOverviewDialog.this.modelLabelProvider, task.getTaskCreationDate(),
                            RWT.getLocale());
                }
            }
        }, false);
        currentTaskLayout.registerField(label, widget);

        label = createLabelControl(currentTaskComposite, Messages.getString("ActivityTaskFormPage_TaskAssignedToRole", RWT.getLocale()));
        widget = createValueControl(currentTaskComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                final IActivityTask task = TaskOverviewDialog.this.activity.getCurrentTask();
                if (task == null) {
                    return noCurrentTask(RWT.getLocale());
                } else {
                    // The assignee role is shown as returned.
                    return task.getTaskAssigneeRole();
                }
            }
        }, false);
        currentTaskLayout.registerField(label, widget);

        label = createLabelControl(currentTaskComposite, Messages.getString("ActivityTaskFormPage_TaskClaimedBy", RWT.getLocale()));
        widget = createValueControl(currentTaskComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                final IActivityTask task = TaskOverviewDialog.this.activity.getCurrentTask();
                if (task == null) {
                    return noCurrentTask(RWT.getLocale());
                } else {
                    // A task that is not claimed shows the not-claimed text instead of the
                    // performer, so getTaskPerformer is read only for claimed tasks.
                    if (!task.isTaskClaimed()) {
                        return getNotClaimedLabel(RWT.getLocale());
                    } else {
                        return task.getTaskPerformer();
                    }
                }
            }
        }, false);
        currentTaskLayout.registerField(label, widget);

        label = createLabelControl(currentTaskComposite, Messages.getString("ActivityTaskFormPage_TaskClaimedOn", RWT.getLocale()));
        widget = createValueControl(currentTaskComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                final IActivityTask task = TaskOverviewDialog.this.activity.getCurrentTask();
                if (task == null) {
                    return noCurrentTask(RWT.getLocale());
                } else {
                    // The same claimed check guards the claim date, so an unclaimed task shows the
                    // not-claimed text in both claim fields.
                    if (!task.isTaskClaimed()) {
                        return getNotClaimedLabel(RWT.getLocale());
                    } else {
                        return ActivityLabelUtils.getLabelForValue(TaskOverviewDialog.this.modelLabelProvider, task.getTaskClaimDate(),
                                RWT.getLocale());
                    }
                }
            }
        }, false);
        currentTaskLayout.registerField(label, widget);

        label = createLabelControl(currentTaskComposite, Messages.getString("ActivityTaskFormPage_LatestComments", RWT.getLocale()));
        widget = createValueControl(currentTaskComposite, new ComputedValue(String.class) {
            protected Object calculate() {
                // Latest comments come from the previous task, not the current one. When there is
                // none, the field is an empty string rather than the "no current task" text, so it
                // can be blank even while a current task exists.
                final IActivityTask task = TaskOverviewDialog.this.activity.getPreviousTask();
                if (task != null) {
                    return task.getTaskCompletionComments();
                } else {
                    return ""; //$NON-NLS-1$
                }
            }
        }, true);
        // This multi-line field is registered with the value 4, while the startup comments above
        // use 5.
        currentTaskLayout.registerField(label, widget, 4);

        // Both sections are limited to at most two columns.
        activityLayout.setMaximumNumberOfColumns(2);
        currentTaskLayout.setMaximumNumberOfColumns(2);

        // Minimal width for the value controls
        final int minimalWidth = 200;
        // The same 200-pixel minimum value width is given to both layouts, so they follow the same
        // width rules.
        activityLayout.setMinimumWidthForValue(minimalWidth);
        currentTaskLayout.setMinimumWidthForValue(minimalWidth);

        // One single width for the labels
        final int labelWidth = Math.max(activityLayout.computeLabelWidth(), currentTaskLayout.computeLabelWidth());
        activityLayout.setForcedLabelWidth(labelWidth);
        currentTaskLayout.setForcedLabelWidth(labelWidth);
        // Resizing the scrolled composite recomputes the content height for the new client width
        // and applies it, so wrapped or multi-line values stay reachable through the scroll bar.
        scrolledComposite.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(ControlEvent e) {
                content.setSize(content.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));
            }
        });

        // Initial sizing, because the listener only reacts to later resize events.
        content.setSize(content.computeSize(scrolledComposite.getClientArea().width, SWT.DEFAULT));

        // The outer composite is returned, not the scrolled content, so the dialog lays out the
        // margins set above.
        return dialogComposite;
    }

    /**
     * Returns the localized text for the case where there is not current task.
     * 
     * @param pLocale
     *            the locale.
     * @return the localized text for the case where there is not current task.
     */
    protected String noCurrentTask(Locale pLocale) {
        // The locale is passed in rather than read from RWT, but every caller above passes
        // RWT.getLocale().
        return Messages.getString("ActivityTaskFormPage_NANoCurrentTask", pLocale); //$NON-NLS-1$
    }

    /**
     * Returns the localized text for the case where the task is not claimed.
     * 
     * @param pLocale
     *            the locale.
     * @return the localized text for the case where the task is not claimed.
     */
    protected Object getNotClaimedLabel(Locale pLocale) {
        // The text is returned as Object because its only use is as a calculate() result.
        return Messages.getString("ActivityTaskFormPage_NotClaimed", pLocale); //$NON-NLS-1$
    }

    /**
     * Creates a label part of a information section.
     *
     * @param workflowInfoComposite
     *            The workflow infos composite.
     * @param labelText
     *            The label text.
     */
    private Label createLabelControl(final Composite workflowInfoComposite, String labelText) {

        // A colon is appended to every label text, so callers pass the text without one.
        final Label labelHeader = new Label(workflowInfoComposite, SWT.NONE);
        labelHeader.setText(labelText + ":"); //$NON-NLS-1$
        // Label colours come from the shared form styling.
        DrararaFormColors.customizeFormLabel(labelHeader);
        return labelHeader;
    }

    /**
     * Creates a value control part of a information section. and binds it to the given observable.
     *
     * @param activityInfoComposite
     *            The activity info composite.
     * @param computedValue
     *            The computed value.
     * @param isMultiLine
     *            Whether the value is a multi-line text.
     */
    private Text createValueControl(final Composite activityInfoComposite, final ComputedValue computedValue, final boolean isMultiLine) {

        final Text labelValue;
        // The flag only chooses between SWT.NONE and SWT.MULTI; both variants are read-only and
        // bound the same way.
        if (!isMultiLine) {
            labelValue = new Text(activityInfoComposite, SWT.NONE);
        } else {
            labelValue = new Text(activityInfoComposite, SWT.MULTI);
        }
        // The field is not editable, so the bound text is changed only by the binding and never
        // typed over.
        labelValue.setEditable(false);
        // The Text's observed text is the binding target and the ComputedValue the model. The
        // binding fills the widget from calculate() and keeps it in step when the computed value
        // changes.
        dataBindingContext.bindValue(SWTObservables.observeText(labelValue), computedValue);

        return labelValue;
    }

}
