/*
 * Collects the settings for starting one human workflow (activity label, start comments, start
 * task, priority, whether to claim the task at once and, if the activity service supports it,
 * whether to notify the assignee) on a single wizard page. Each setting lives in a WritableValue
 * field that the constructor seeds and createControl binds two-way to a widget, so the getters at
 * the end return whatever the user last chose. A value-change listener on the selected task keeps
 * the read-only role text and the claim and notify checkboxes in line with that task and with the
 * security provider's authorization. The binding context made in createControl is released in
 * dispose.
 */
package com.drarara.ui.platform.data.activity;

import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.platform.data.i18n.Messages;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page used to capture start parameters.
 * 
 */
@SuppressWarnings("restriction")
class StartWorkflowPage extends WizardPage {

	/** page description */
	private String mPageDescription;

	/** label provider */
	private IRuntimeLabelProvider mModelLabelProvider;

	/** data binding context */
	private DataBindingContext mDataBindingContext;

	/** selected task */
	private IObservableValue mSelectedTask = new WritableValue(null, IHumanTask.class);

	/** whether the task is claimed */
	private IObservableValue mClaimTask = new WritableValue(false, Boolean.class);

	/** whether the assignee is notified */
	private IObservableValue notifyAssignee = new WritableValue(false, Boolean.class);
	
	/** activity comments */
	private IObservableValue mStartComments = new WritableValue("", String.class);

	/** activity label */
	private IObservableValue mActivityLabel = new WritableValue("", String.class);

	/**
	 * Defaults to NORMAL, so getPriority returns a priority even if the user never opens the
	 * priority combo.
	 */
	private IObservableValue mSelectedPriority = new WritableValue(ActivityPriority.NORMAL, ActivityPriority.class);

	private ILogicalModelSecurityProvider mLogicalModelSecurityProvider;

	private IDataAccessContext mDataAccessContext;
	
	/**
	 * Stays null unless the activity service reports notification support when createControl runs;
	 * every later use checks for null first.
	 */
	private Button notifyAssigneeButton;

	/**
	 * Its start tasks fill the start task combo, and its label seeds the activity label.
	 */
	private IHumanWorkflow selectedWorkflow;


	/**
	 * Constructor.
	 * 
	 * @param pDataAccessContext
	 *            data access context
	 * @param pPageTitle
	 *            page title
	 * @param pPageDescription
	 *            page description
	 * @param pTitleImage
	 *            page title image
	 * @param selectedWorkflow
	 *            workflow to start
	 */
	public StartWorkflowPage(final IDataAccessContext pDataAccessContext, final String pPageTitle,
			final String pPageDescription, final ImageDescriptor pTitleImage, IHumanWorkflow selectedWorkflow) {
		// The simple class name serves as the page name.
		super(StartWorkflowPage.class.getSimpleName(), pPageTitle, pTitleImage);
		mModelLabelProvider = pDataAccessContext.getLogicalModel().getLabelProvider();
		mLogicalModelSecurityProvider = pDataAccessContext.getLogicalModelSecurityProvider();
		mPageDescription = pPageDescription;
		setDescription(mPageDescription);
		this.mDataAccessContext = pDataAccessContext;
		this.selectedWorkflow=selectedWorkflow;
		// The initial activity label is the workflow's localized label, which the user can then
		// edit in the first text field.
		mActivityLabel.setValue(mModelLabelProvider.getLabel(selectedWorkflow, RWT.getLocale()));
		// Preselects the first start task so the role text and claim checkbox have a task to
		// reflect when the page is built; with no start tasks, mSelectedTask stays null and the
		// combo is empty.
		if(!selectedWorkflow.getStartTasks().isEmpty()){
			this.mSelectedTask.setValue(selectedWorkflow.getStartTasks().get(0));
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(final Composite pParent) {
		// Created here rather than in the constructor because bindings need the widgets; dispose
		// checks for null in case this method never ran.
		mDataBindingContext = new DataBindingContext();

		final Composite pageContent = new Composite(pParent, SWT.NONE);
		pageContent.setLayoutData(new GridData(GridData.FILL_BOTH));
		setControl(pageContent);

		// Two columns: each createLabel call fills the left cell and the control after it fills
		// the right cell, so every row must add exactly one label and one control or the grid
		// shifts.
		final GridLayout contentLayout = new GridLayout(2, false);
		pageContent.setLayout(contentLayout);

		createLabel(pageContent,
				Messages.getString("StartWorkflowPage_WorkflowInstanceLabel", RWT.getLocale())); //$NON-NLS-1$

		final Text workflowInstanceLabel = new Text(pageContent, SWT.BORDER);
		workflowInstanceLabel.setLayoutData(compGridData());
		workflowInstanceLabel.setFocus();
		// The SWT.Modify observable pushes each keystroke into mActivityLabel, and the initial
		// binding copies the workflow label into the field.
		mDataBindingContext.bindValue(SWTObservables.observeText(workflowInstanceLabel, SWT.Modify),
				mActivityLabel);

		createLabel(pageContent,
				Messages.getString("StartWorkflowPage_WorkflowStartComments", RWT.getLocale())); //$NON-NLS-1$

		final Text workflowInstanceComment = new Text(pageContent, SWT.BORDER | SWT.MULTI);
		final GridData commentGridData = new GridData(GridData.FILL_BOTH);
		// A 40 pixel height hint gives the multi-line comment box room for a few lines while it
		// still fills the free space.
		commentGridData.heightHint = 40;
		workflowInstanceComment.setLayoutData(commentGridData);
		mDataBindingContext.bindValue(SWTObservables.observeText(workflowInstanceComment, SWT.Modify),
				mStartComments);

		createLabel(pageContent, Messages.getString("StartWorkflowPage_StartTask", RWT.getLocale())); //$NON-NLS-1$
		final ComboViewer startTaskCombo = new ComboViewer(pageContent, SWT.READ_ONLY);
		startTaskCombo.getCombo().setLayoutData(compGridData());
		startTaskCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(final Object pElement) {
				return mModelLabelProvider.getLabel(pElement, RWT.getLocale());
			}
		});
		// ViewerComparator sorts entries by their label text, so the combo order can differ from
		// the order of getStartTasks.
		startTaskCombo.setComparator(new ViewerComparator());
		startTaskCombo.setContentProvider(ArrayContentProvider.getInstance());

		startTaskCombo.setInput(selectedWorkflow.getStartTasks());
		// Binding the single selection to mSelectedTask also shows the preselected first start
		// task in the combo.
		mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(startTaskCombo),
				mSelectedTask);

		createLabel(pageContent, Messages.getString("StartWorkflowPage_AssignedToRole", RWT.getLocale())); //$NON-NLS-1$
		final Text assignedToRole = new Text(pageContent, SWT.BORDER);
		assignedToRole.setEnabled(false);
		assignedToRole.setLayoutData(compGridData());
		
		// Sets the role text once for the preselected task; the listener that handles later
		// selections is only registered further down.
		IHumanTask task = (IHumanTask)mSelectedTask.getValue();;
		if (task != null) {
			assignedToRole.setText(task.getAssignedToRoleName());
		}

		createLabel(pageContent, Messages.getString("StartWorkflowPage_ClaimTaskImmediatly", RWT.getLocale())); //$NON-NLS-1$
		final Button claimTask = new Button(pageContent, SWT.CHECK);
		claimTask.setLayoutData(compGridData());
		mDataBindingContext.bindValue(SWTObservables.observeSelection(claimTask), mClaimTask);
		// Greys out claiming when the user is not authorized on the preselected task; mClaimTask
		// keeps its false default.
		if (task != null && !canClaimTask(task)) {
			claimTask.setEnabled(false);
		}
		
		// Activate this only if the underlying activity service support notifications 
		if(mDataAccessContext.getActivityService().isNotificationSupported()){
			createLabel(pageContent, Messages.getString("StartWorkflowPage_NotifyAssignee", RWT.getLocale())); //$NON-NLS-1$
			notifyAssigneeButton= new Button(pageContent, SWT.CHECK);
			notifyAssigneeButton.setLayoutData(compGridData());
			mDataBindingContext.bindValue(SWTObservables.observeSelection(notifyAssigneeButton), notifyAssignee);
			// Claiming and notifying exclude each other: ticking claim clears notifyAssignee (the
			// binding unticks its box) and disables it, and unticking claim enables it again.
			claimTask.addSelectionListener(new SelectionAdapter(){
				@Override
				public void widgetSelected(SelectionEvent pE) {
					boolean claimSelected= claimTask.getSelection();
					if(claimSelected){
						notifyAssignee.setValue(false);
					}
					notifyAssigneeButton.setEnabled(!claimSelected);
				}
			});
		}
		
		// Listening on the selected task to update the assigned role and possibly the claim immediately setting
		mSelectedTask.addValueChangeListener(new IValueChangeListener() {

			@Override
			public void handleValueChange(ValueChangeEvent pEvent) {
				// For a chosen task, refreshes the role text and enables claim only if
				// canClaimTask allows it; otherwise claim is disabled and cleared, so a tick made
				// for an earlier, authorized task does not carry over.
				if(mSelectedTask.getValue()!= null){
					IHumanTask task = (IHumanTask)mSelectedTask.getValue();;
					assignedToRole.setText(task.getAssignedToRoleName());

					if (canClaimTask(task)) {
						claimTask.setEnabled(true);
					} else {
						claimTask.setEnabled(false);
						StartWorkflowPage.this.mClaimTask.setValue(false);
					}
					if(notifyAssigneeButton != null){
						notifyAssigneeButton.setEnabled(true);
					}
				}else{
					// With no task selected, the role text is emptied and claiming is disabled.
					assignedToRole.setText("");
					claimTask.setEnabled(false);
					if(notifyAssigneeButton != null){
						StartWorkflowPage.this.mClaimTask.setValue(false);
						notifyAssigneeButton.setEnabled(false);
					}
				}
			}
		});
		

		// Priority
		createLabel(pageContent, Messages.getString("StartWorkflowPage_WorkflowPriority", RWT.getLocale())); //$NON-NLS-1$
		final ComboViewer priorityCombo = new ComboViewer(pageContent, SWT.READ_ONLY);
		priorityCombo.getCombo().setLayoutData(compGridData());
		priorityCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(final Object pElement) {
				// The combo input is ActivityPriority constants, which is why each element can be
				// cast to Enum for its label.
				return ActivityLabelUtils.getEnumLabel((Enum<?>) pElement, RWT.getLocale());
			}
		});
		priorityCombo.setComparator(new ViewerComparator());
		priorityCombo.setContentProvider(ArrayContentProvider.getInstance());

		// All constants are offered, and the comparator sorts them by their displayed label.
		priorityCombo.setInput(ActivityPriority.values());
		mDataBindingContext.bindValue(ViewersObservables.observeSingleSelection(priorityCombo), mSelectedPriority);
		
	}

	protected boolean canClaimTask(IHumanTask pTask) {
				
		// A task can be claimed at start only if the security provider authorizes task actions on
		// it; this is protected, so subclasses can change the rule.
		return mLogicalModelSecurityProvider.isTaskActionAuthorized(pTask);
	}

	/** Hook for updating the page complete flag; does nothing here. */
	protected void updatePageComplete() {
	}

	/**
	 * Builds style for the text components.
	 * 
	 * @return grid date
	 */
	private GridData compGridData() {
		final GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		return gridData;
	}

	/**
	 * Utility to simplify label creation.
	 * 
	 * @param pPageContent
	 *            parent composite
	 * @param pText
	 *            label text
	 */
	private void createLabel(final Composite pPageContent, final String pText) {
		final Label label = new Label(pPageContent, SWT.NONE);
		label.setText(pText);
		label.setLayoutData(new GridData());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		if (mDataBindingContext != null) {
			mDataBindingContext.dispose();
		}
	}

	/**
	 * retrieve the selected task
	 * 
	 * @return selected task
	 */
	
	public IHumanTask getHumanTask() {
		return (IHumanTask) mSelectedTask.getValue();
	}

	/**
	 * retrieve the activity label
	 * 
	 * @return activity label
	 */
	public String getActivityLabel() {
		return (String) mActivityLabel.getValue();
	}

	/**
	 * retrieve the start comments
	 * 
	 * @return start comments
	 */
	public String getStartComments() {
		return (String) mStartComments.getValue();
	}

	/**
	 * should we claim the task while starting the new activity?
	 * 
	 * @return true if the task should be claimed at startup
	 */
	public boolean isClaimTask() {
		// Unboxes the flag, which starts false and is changed only by the checkbox binding and the
		// task listener.
		return (Boolean) mClaimTask.getValue();
	}

	/**
	 * Should we notify the assignee ?
	 * 
	 * @return true if the assignee should be notified
	 */
	public boolean getNotifyAssignee() {
		// Stays false when notifications are unsupported, since no checkbox is then bound to it.
		return (Boolean) notifyAssignee.getValue();
	}
	
	/**
	 * retrieve the activity priority
	 * 
	 * @return the selected priority
	 */
	public ActivityPriority getPriority() {
		return (ActivityPriority) mSelectedPriority.getValue();
	}
}
