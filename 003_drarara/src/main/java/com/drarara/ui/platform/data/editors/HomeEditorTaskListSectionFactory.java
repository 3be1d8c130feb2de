/*
 * Builds a home-page section that lists the current user's claimed and pending activity tasks in a
 * two-level tree. A toolbar can open, claim, unclaim or complete the selected task, and header
 * links show counts for tasks claimed by others, all tasks and unfinished certification jobs.
 * createSection must run once: it creates the Section, sets its title and installs a toolbar
 * factory and a content factory, which fill the shared fields (viewer, toolbar, no-input label and
 * the two root lists). An activity-service listener, removed when the parent is disposed, calls
 * refreshLabel to reread counts, rebuild the tree input and switch between the tree and the
 * no-input label. Task lists appear only when an application is set and data edition is open.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.TaskFilterType;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.runtime.activity.ActivityMetadataLabelProvider;
import com.drarara.platform.runtime.activity.IActivityActionListener;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.IControlFactory;
import com.drarara.ui.commons.util.widgets.Section;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.activity.ActivitiesLabelProvider;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;
import com.drarara.ui.platform.data.activity.CompleteActivityTaskWizard;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.views.activity.ActivityEditorsUtil;
import com.drarara.ui.platform.data.views.activity.ActivityList;
import com.drarara.ui.platform.product.preferences.GeneralPreferenceHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.RowLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchSite;

/**
 * Factory for the tasklist section.
 */
public class HomeEditorTaskListSectionFactory {

	/**
	 * Supplies the application, activity service, logical model and certification queue repository
	 * used throughout.
	 */
	private final DataUIContext mDataContext;

	/**
	 * Set once by createSection; refreshTaskSectionLabel rewrites its title and refreshLabel
	 * relayouts it.
	 */
	private Section mTaskSection;

	/**
	 * Text of the plain labels placed between the header links.
	 */
	private static final String SEPARATOR = "|";

	/**
	 * Created by the content factory; its selection drives the toolbar's enabled state and the
	 * open, claim, unclaim and complete actions.
	 */
	private TreeViewer mTaskListTreeViewer;

	/**
	 * Shown in place of the tree and toolbar when nothing is listed; its text depends on edition
	 * and application state.
	 */
	private Label mNoInputLabel;

	/**
	 * Its visibility and layout exclusion always follow the tree's, so the actions are hidden when
	 * the tree is.
	 */
	private ToolBar mToolbar;

	/**
	 * Tree root for tasks claimed by the user; set only if hasTaskList() held when the content was
	 * built, and refreshLabel reads it afterwards.
	 */
	private InternalActivityList mClaimedList;

	/**
	 * Tree root for pending tasks, under the same rule as mClaimedList.
	 */
	private InternalActivityList mPendingList;

	/**
	 * Gives the page and shell used to open editors and the completion wizard.
	 */
	private final IWorkbenchSite mWorkbenchSite;

	/**
	 * Builds the section body: the no-input label, the action toolbar and the task tree, and sets
	 * which of them is visible.
	 */
	private final class TaskListSectionContentFactory implements IControlFactory<Composite> {
		@Override
		public Composite createControl(final Composite pParent) {
			Composite compo = new Composite(pParent, SWT.NONE);
			GridLayoutFactory.fillDefaults().margins(6, 6).spacing(6, 6).applyTo(compo);
			
			// No-input label
			mNoInputLabel = new Label(compo, SWT.NONE);
			mNoInputLabel.setText(Messages.getString("HomeEditor_NothingToDo",RWT.getLocale()));
			FontUtil.makeItalic( mNoInputLabel );
			GridDataFactory.fillDefaults().applyTo(mNoInputLabel);
			
			// TaskList toolbar
			mToolbar = new ToolBar(compo, SWT.HORIZONTAL);
			mToolbar.setData("org.eclipse.rap.rwt.customVariant", "section-data-content");
			GridDataFactory.fillDefaults().applyTo(mToolbar);
			// Each action starts disabled; the selection listener below enables it to match the
			// selected element.
			ToolItem itemOpen = new ToolItem(mToolbar, SWT.PUSH);
			itemOpen.setText(Messages.getString("HomePage_TaskSectionOpen", RWT.getLocale()));
			itemOpen.setEnabled(false);
			itemOpen.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {					
					// Acts on the viewer's current selection, not on an event payload, because
					// tool items carry no tree selection.
					openTaskFromSelection((IStructuredSelection) mTaskListTreeViewer.getSelection());
				}
			});
			ToolItem itemClaim = new ToolItem(mToolbar, SWT.PUSH);
			itemClaim.setText(Messages.getString("HomePage_TaskSectionClaim", RWT.getLocale()));
			itemClaim.setEnabled(false);
			itemClaim.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					claimTaskFromSelection((IStructuredSelection) mTaskListTreeViewer.getSelection());
				}
			});
			ToolItem itemUnclaim = new ToolItem(mToolbar, SWT.PUSH);
			itemUnclaim.setText(Messages.getString("HomePage_TaskSectionUnclaim", RWT.getLocale()));
			itemUnclaim.setEnabled(false);
			itemUnclaim.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					unclaimTaskFromSelection((IStructuredSelection) mTaskListTreeViewer.getSelection());
				}
			});
			ToolItem itemComplete = new ToolItem(mToolbar, SWT.PUSH);
			itemComplete.setText(Messages.getString("HomePage_TaskSectionComplete", RWT.getLocale()));
			itemComplete.setEnabled(false);
			itemComplete.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent pE) {
					completeTaskFromSelection((IStructuredSelection) mTaskListTreeViewer.getSelection());
				}
			});
			
			// TaskList Tree
			Tree tree = new Tree(compo, UIComponentLayoutFactory.getFormTreeStyle(false));
			tree.setHeaderVisible(true);
			tree.setLinesVisible(true);
			mTaskListTreeViewer = new TreeViewer(tree);
			// Level 2 means each root list and its tasks are shown expanded without user action.
			mTaskListTreeViewer.setAutoExpandLevel(2);//both levels expanded
			GridDataFactory.fillDefaults().grab(true, true).applyTo(tree);
			mTaskListTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
				@Override
				public void doubleClick(DoubleClickEvent pEvent) {
					openTaskFromSelection( (IStructuredSelection) pEvent.getSelection() );
				}
			});
			mTaskListTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				
				@Override
				public void selectionChanged(SelectionChangedEvent pEvent) {
					// With nothing selected, no action applies, so all four are disabled.
					if( pEvent.getSelection().isEmpty() ){
						itemOpen.setEnabled(false);
						itemClaim.setEnabled(false);
						itemUnclaim.setEnabled(false);
						itemComplete.setEnabled(false);
					} else {
						// Open works for both a task and a root list, so it only needs a non-empty
						// selection.
						itemOpen.setEnabled(true);
						//Restricted to single element !
						IStructuredSelection selection = (IStructuredSelection) pEvent.getSelection();
						// Only the first element counts. A claimed, unfinished task enables
						// Unclaim and Complete and disables Claim; an unclaimed task enables only
						// Claim; a root list disables all three.
						if( selection.getFirstElement() instanceof IActivityTask ){
							IActivityTask task = (IActivityTask) selection.getFirstElement();
							boolean claimed = task.isTaskClaimed();
							itemUnclaim.setEnabled(claimed);
							itemClaim.setEnabled(!claimed);
							itemComplete.setEnabled( claimed && !task.isTaskComplete() );
						} else {
							itemClaim.setEnabled(false);
							itemUnclaim.setEnabled(false);
							itemComplete.setEnabled(false);
						}
					}
				}
			});

			//Tasks column
			List<String> properties = Arrays.asList(
					new String[] { 
						"loadID",
						"workflowLabel", 
						"taskName", 
						"activityInitiator", 
						"taskCreationDate", 
						"taskAssigneeRole",
						"taskClaimDate"
					});
			// Column order must match the indexes 0 to 6 in InternalLabelProvider.getColumnText;
			// the two hour columns added next are indexes 7 and 8.
			for(String string : properties) {
				TreeViewerColumn column = new TreeViewerColumn(mTaskListTreeViewer, 0);
				column.getColumn().setResizable(true);
				column.getColumn().setText( ActivityMetadataLabelProvider.getActivityTaskInfoPropLabel(string,RWT.getLocale() ) );
				column.getColumn().setWidth(130);
			}
			//Hours column
			TreeViewerColumn column = new TreeViewerColumn(mTaskListTreeViewer, 0);
			column.getColumn().setResizable(true);
			column.getColumn().setText(Messages.getString("HomePage_TableColHoursPending",RWT.getLocale()));
			column.getColumn().setWidth(90);
			column = new TreeViewerColumn(mTaskListTreeViewer, 0);
			column.getColumn().setResizable(true);
			column.getColumn().setText(Messages.getString("HomePage_TableColHoursTotal",RWT.getLocale()));
			column.getColumn().setWidth(90);
			
			//no-data label if appropriate
			if( hasTaskList() ){
				String appName = mDataContext.getDataAccessContext().getApplication().getName();
				IAdvancedActivityService service = mDataContext.getDataAccessContext().getActivityService();
				
				// Each wrapper pairs an ActivityList with task fetching for its tree children.
				mClaimedList = new InternalActivityList(
													new ActivityList(
														service, ActivityList.TaskType.CLAIMED_BY_ME, appName));
				mPendingList = new InternalActivityList(
						new ActivityList(
								service, ActivityList.TaskType.PENDING, appName));

				List<InternalActivityList> list = new ArrayList<InternalActivityList>();
				// A root is added only when its count is positive, so empty groups get no row; for
				// example, 0 claimed and 3 pending gives a single Pending root.
				if (mClaimedList.getActivityList().count() > 0) {
					list.add(mClaimedList);
				}

				if (mPendingList.getActivityList().count() > 0) {
					list.add(mPendingList);
				}

				// Providers are set even when no root is shown, so refreshLabel can later call
				// setInput on the same viewer.
				mTaskListTreeViewer.setContentProvider(new InternalContentProvider());
				mTaskListTreeViewer.setLabelProvider(new InternalLabelProvider());

				// Setting exclude removes the widget from the grid layout; setVisible alone would
				// leave a blank gap where it was.
				if( list.isEmpty() ){
					tree.setVisible(false);
					((GridData)tree.getLayoutData()).exclude = true;
					mToolbar.setVisible(false);
					((GridData)mToolbar.getLayoutData()).exclude = true;
					
				} else {
					mNoInputLabel.setVisible(false);
					((GridData)mNoInputLabel.getLayoutData()).exclude = true;
					//add list to the treeview
					mTaskListTreeViewer.setInput(list);
				}
			} else {
				// Without a task list, the tree and toolbar are hidden and excluded, and the label
				// explains why.
				tree.setVisible(false);
				((GridData)tree.getLayoutData()).exclude = true;
				mToolbar.setVisible(false);
				((GridData)mToolbar.getLayoutData()).exclude = true;
				//setup no-input text if any app
				if (! isEditionOpen()) {
					mNoInputLabel.setText(
							Messages.getString("HomeEditor_ClosedEdition",RWT.getLocale()));
				} else {
					mNoInputLabel.setText(
							Messages.getString("HomeEditor_NoApplication",RWT.getLocale()));
				}
			}
			return compo;
		}
	}
	
	/**
	 * Builds the header row of links and the refresh button, and ties label refreshes to activity
	 * changes.
	 */
	private final class TaskListSectionToolbarFactory implements IControlFactory<Composite> {
		/**
		 * Link fields are kept so refreshLabel can rewrite their text; each stays null when its
		 * link is not created, which refreshLabel checks.
		 */
		private Link mClaimedByOtherLink = null;
		private Link mAllTasksLink = null;
		private Link certifQueueLink;

		@Override
		public Composite createControl(final Composite pParent) {
			Composite compo = new Composite(pParent, SWT.NONE);
			 RowLayoutFactory.fillDefaults().applyTo(compo);
			 
			//Links
			 if( hasTaskList() ){
				 
				// The list is stored as the link's data so refreshLabel can recompute the link
				// text from the same ActivityList.
				ActivityList claimedList = new ActivityList(
						mDataContext.getDataAccessContext().getActivityService(),
						ActivityList.TaskType.CLAIMED_BY_OTHERS,
						mDataContext.getDataAccessContext().getApplication().getName());
				mClaimedByOtherLink = HomeEditor.createLink(compo, refreshActivityLinkText(claimedList ), null);
				mClaimedByOtherLink.setData( claimedList  );
				mClaimedByOtherLink.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent pE) {
						// Clicking opens an editor for the whole list, not for one task.
						ActivityEditorsUtil.openActivityListEditor(
								getSite().getPage(), claimedList , mDataContext);
					}
				});
				
				createLabel(compo,SEPARATOR);
				 
				ActivityList allList = new ActivityList(
						mDataContext.getDataAccessContext().getActivityService(),
						ActivityList.TaskType.ALL_TASKS,
						mDataContext.getDataAccessContext().getApplication().getName());
				mAllTasksLink = HomeEditor.createLink(compo, refreshActivityLinkText( allList ), null);
				mAllTasksLink.setData(allList);
				mAllTasksLink.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent pE) {
						ActivityEditorsUtil.openActivityListEditor(
								getSite().getPage(), allList , mDataContext);
					}
				});
				createLabel(compo,SEPARATOR);
			 }
			 
			 //Certif links
			 if( isEditionOpen() ){
				 certifQueueLink = HomeEditor.createLink(compo, certifQueueLabel(), null);
				 certifQueueLink.addSelectionListener(new SelectionAdapter() {
					 @Override
					public void widgetSelected(SelectionEvent pE) {
						 ActivityEditorsUtil.openCertifQueueEditor(getSite().getPage(), mDataContext);
					 }
				});
				certifQueueLink.setData("ActivitiesLabelProvider_Queue");
				createLabel(compo,SEPARATOR);
				 
				
				// Lets the user rerun refreshLabel by hand to reread every count.
				Button refresh = new Button(compo, SWT.PUSH);
				refresh.setImage(CommonIcons.REFRESH.getImage());
				refresh.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent pE) {
						refreshLabel();
					}
				});
				
			 }
			
			 // The listener is added only when task lists exist, and is removed on the parent's
			 // dispose so the service stops calling refreshLabel for widgets that are gone.
			 if( hasTaskList() ){
				 // Refresh labels when activities change
				 final IActivityActionListener listener = new IActivityActionListener() {
					 
					 @Override
					 public void activityAction() {
							 refreshLabel();
					 }
				 };
				 mDataContext.getDataAccessContext().getActivityService().addActionListener(listener);
				 pParent.addDisposeListener(new DisposeListener() {
					 @Override
					 public void widgetDisposed(DisposeEvent pEvent) {
						 mDataContext.getDataAccessContext().getActivityService().removeActionListener(listener);
					 }
				 });
			 }
			 
			 return compo;
		}
	
		
		/**
		 * Updates every count-bearing text, then the section title, then the tree. Each widget is
		 * checked for disposal first because the listener can fire at any time. The tree part
		 * reads mClaimedList and mPendingList, which the content factory sets under the same
		 * hasTaskList() condition.
		 */
		private void refreshLabel() {
			if(certifQueueLink != null && ! certifQueueLink.isDisposed() ){
				Section.setHyperLink(certifQueueLink, certifQueueLabel() );
			}
			if( hasTaskList() ){
				if(mAllTasksLink != null && ! mAllTasksLink.isDisposed() ){
					Section.setHyperLink(mAllTasksLink, refreshActivityLinkText( (ActivityList) mAllTasksLink.getData() ) );
				}
				if(mClaimedByOtherLink != null && ! mClaimedByOtherLink.isDisposed() ){
					Section.setHyperLink(mClaimedByOtherLink, refreshActivityLinkText( (ActivityList) mClaimedByOtherLink.getData() ) );
				}
				
				refreshTaskSectionLabel(mTaskSection);
				
				// Root lists are rebuilt with the same positive-count rule used when the content
				// was created.
				if( mTaskListTreeViewer != null && ! mTaskListTreeViewer.getTree().isDisposed() ){
					List<InternalActivityList> list = new ArrayList<InternalActivityList>();
					if( mClaimedList.getActivityList().count() > 0 ){ list.add(mClaimedList); }
					if( mPendingList.getActivityList().count() > 0 ){ list.add(mPendingList); }
					
					//showing the table or the a "nothing to do" label
					boolean treeVisible = ! list.isEmpty();
					mTaskListTreeViewer.getTree().setVisible(treeVisible);
					((GridData)mTaskListTreeViewer.getTree().getLayoutData()).exclude = ! treeVisible;
					mToolbar.setVisible(treeVisible);
					((GridData)mToolbar.getLayoutData()).exclude = ! treeVisible;
					mNoInputLabel.setVisible(! treeVisible);
					((GridData)mNoInputLabel.getLayoutData()).exclude = treeVisible;
					// When no root is left, the old input stays in the viewer but is hidden.
					if( treeVisible ){
						mTaskListTreeViewer.setInput(list);
					}
					// Relayout is needed for the changed exclude flags to move the widgets.
					mTaskSection.layout();
				}
			}
		}
	}
	
	/** Constructor. */
	public HomeEditorTaskListSectionFactory(DataUIContext pContext,IWorkbenchSite pSite) {
		this.mDataContext = pContext;
		this.mWorkbenchSite = pSite;
	}
	
	/**
	 * Counts come straight from the service with the claimed-by-me and pending filters, and are
	 * both 0 without a task list. The message gets pending first, then running.
	 */
	private void refreshTaskSectionLabel(Section pTaskSection){
		long running=0, pending=0;
		if( hasTaskList() ){
			IAdvancedActivityService service = mDataContext.getDataAccessContext().getActivityService();
			String appName = mDataContext.getDataAccessContext().getApplication().getName();
			running = service.countTasks(appName, service.claimedByMeTaskFilter());
			pending = service.countTasks(appName, service.pendingTaskFilter(appName));
		}
		pTaskSection.setText(Messages.getString("HomePage_TaskSectionLabel",RWT.getLocale()
				, pending, running));
	}
	
	private boolean isEditionOpen(){
		return mDataContext.getDataAccessContext().isDataEditionOpen();
	}
	
	/**
	 * Creation of the tasklist {@link Section}. This fully creates the Section, must not be called twice.
	 *
	 * @param pParent Actual container of the new {@link Section}
	 * @return The section
	 */
	public Section createSection(final Composite pParent) {
		// Guards the single-call rule; a second call fails here before any widget is created.
		Assert.assertState(mTaskSection == null, "TaskSection already created");
		mTaskSection = new Section(pParent);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mTaskSection);
		// Sets the title before the factories are installed, so the section header shows counts
		// from the start.
		refreshTaskSectionLabel(mTaskSection);
		mTaskSection.setToolbarFactory(new TaskListSectionToolbarFactory());
		mTaskSection.setContentFactory(new TaskListSectionContentFactory() );
		mTaskSection.setTitleHeight(26);
		return mTaskSection;
	}
	
	/**
	 * The message key is built from the task type's name; for example, CLAIMED_BY_OTHERS gives key
	 * HomeEditor_CLAIMED_BY_OTHERS, formatted with the list's current count.
	 */
	protected String refreshActivityLinkText(ActivityList activityList) {
		
		return Messages.getString("HomeEditor_" + activityList.getTaskType().name(), RWT.getLocale(), activityList.count());
	}
	
	/**
	 * Counts whole hours from activity creation to now, truncated; 90 minutes gives 1.
	 */
	private long totalHour(IActivityTask pTask){
		return TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - pTask.getActivityCreationDate().getTime());
	}
	private void createLabel(final Composite pCompo, String pSeparator) {
		Label label = new Label(pCompo, SWT.NONE);
		label.setText(pSeparator);
	}
	
	/**
	 * Tree root that wraps an ActivityList and fetches its tasks as children.
	 */
	private class InternalActivityList {
		private ActivityList mActivityList;

		private List<IActivityTask> mActivities;

		public InternalActivityList(ActivityList pActivityList) {

			mActivityList = pActivityList;
			mActivities = null;
		}

		public ActivityList getActivityList() {

			return mActivityList;
		}

		/**
		 * pRefresh is not read: each call queries the service again. The filter comes from the
		 * task type's name via valueOf, so that name must also exist in TaskFilterType or an
		 * IllegalArgumentException is thrown.
		 */
		public List<IActivityTask> getActivities(boolean pRefresh) {
			mActivities = mActivityList.getActivityService().listTasks(
					mDataContext.getDataAccessContext().getApplication().getName(),
					TaskFilterType.valueOf(mActivityList.getTaskType().toString()),null);
			return mActivities;
		}
	}

	/**
	 * Renders both row kinds: root lists and tasks, matching the column order set up in the
	 * content factory.
	 */
	private class InternalLabelProvider extends LabelProvider implements
			ITableLabelProvider {

		public Image getColumnImage(Object pElement, int pColumnIndex) {
			// Only column 0 gets an image: the list image for roots, and for tasks an icon chosen
			// by activity type, with null for other types.
			if (pElement instanceof InternalActivityList) {
				if (pColumnIndex == 0) {
					return ActivitiesLabelProvider
							.getActivityListImage(((InternalActivityList) pElement)
									.getActivityList());
				}
			} else if (pElement instanceof IActivityTask) {
				if (pColumnIndex == 0) {
					switch( ((IActivityTask)pElement).getActivityType() ){
					case DUPS_MGMT:
						return DataIcons.WORKFLOW_DUPS.getImage();
					case DATA_ENTRY:
						return DataIcons.WORKFLOW_DE.getImage();
					default:
						break;
					}
				}
			}
			return null;
		}

		public String getColumnText(Object pElement, int pColumnIndex) {

			// Root rows show a group name in column 0 and hour sums in columns 7 and 8; other
			// columns are empty.
			if (pElement instanceof InternalActivityList) {
				switch (pColumnIndex) {
				case 0:
					// The claimed-by-me list is labelled as running and every other list as
					// pending.
					if (ActivityList.TaskType.CLAIMED_BY_ME
							.equals(((InternalActivityList) pElement)
									.getActivityList().getTaskType()))
						return Messages.getString("HomePage_TableRunning",RWT.getLocale());
					else
						return Messages.getString("HomePage_TablePending",RWT.getLocale());
				case 7:
					long pending =0;
					// Each call fetches the tasks again; two tasks with 3 and 5 pending hours give
					// 8.
					for(IActivityTask task : ((InternalActivityList) pElement).getActivities(false) ){
						pending += pendingHour(task);
					}
					return Long.toString(pending);
				case 8:
					long total=0;
					for(IActivityTask task : ((InternalActivityList) pElement).getActivities(false) ){
						total+= totalHour(task);
					}
					return Long.toString(total);
				default:
					return ("");
				}
			} else if (pElement instanceof IActivityTask) {
				// Task rows fill columns 0 to 8 in the header order, with hours computed at render
				// time.
				IActivityTask task = (IActivityTask) pElement;
				switch (pColumnIndex) {
				case 0:
					return Long.toString(task.getLoadID());
				case 1:
					IModelLabelProvider labelProvider = mDataContext.getDataAccessContext().getLogicalModel().getLabelProvider();
					return ActivityLabelUtils.getWorkflowLabel(labelProvider, task, RWT.getLocale());
				case 2:
					return task.getTaskName();
				case 3:
					return task.getActivityInitiator();
				case 4:
					// Formats the activity creation date with the locale's configured date-time
					// format.
					return GeneralPreferenceHelper.getDateTimeFormat(RWT.getLocale()).format(  task.getActivityCreationDate() );
				case 5:
					return task.getTaskAssigneeRole();
				case 6:
					// Unclaimed tasks have no claim date, so the cell is empty.
					Date date = task.getTaskClaimDate();
				    if( date != null ){
				    	return GeneralPreferenceHelper.getDateTimeFormat(RWT.getLocale()).format( date );
				    }
				    return ("");
				case 7:
					return Long.toString(pendingHour(task));
				case 8:
					return Long.toString(totalHour(task));
				default:
					return ("");
				}
			} else
				return null;
		}

	}

	/**
	 * The input is the list of root wrappers; only roots have children, which are fetched from the
	 * service on each request.
	 */
	private class InternalContentProvider implements ITreeContentProvider {

		public void dispose() {
		}

		public void inputChanged(Viewer pViewer, Object pOldInput,
				Object pNewInput) {
		}

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object pInputElement) {
			// Any input other than a List yields null, so nothing is shown.
			if (pInputElement instanceof List)
				return ((List<InternalActivityList>) pInputElement).toArray();
			else
				return null;
		}

		public Object[] getChildren(Object pParentElement) {
			if (pParentElement instanceof InternalActivityList) {
				InternalActivityList activity = (InternalActivityList) pParentElement;
				// Children come from a fresh service query, so expanding a root reflects the
				// current task state.
				return activity.getActivities(true).toArray();
			} else
				return null;
		}

		public Object getParent(Object pElement) {
			// Returns null because the tree is never navigated upward from a task.
			return null;
		}

		/**
		 * Any root reports children, since roots are only added when their count is positive.
		 */
		public boolean hasChildren(Object pElement) {
			return (pElement instanceof InternalActivityList);
		}
	}

	/**
	 * Counts certification jobs matching the repository's not-finished filter and puts the number
	 * into the queue link text.
	 */
	private String certifQueueLabel() {
		long inQueueCount =  mDataContext.getDataAccessContext().getCertifQueueRepository().countJobs(
				mDataContext.getDataAccessContext().getCertifQueueRepository().getNotFinishedFilter());
		return Messages.getString("HomeEditor_Queue", RWT.getLocale(), inQueueCount);
	}
	
	public boolean hasApplication(){
		if( mDataContext.getDataAccessContext().getApplication() != null ){
			return true;
		}
		return false;
	}
	
	/**
	 * Both conditions must hold; each task-list widget and listener in this class depends on this
	 * check.
	 */
	public boolean hasTaskList(){
		if( hasApplication() && isEditionOpen() ){
			return true;
		}
		return false;
	}
	
	/**
	 * An unclaimed task counts its whole age as pending. A claimed task counts whole hours from
	 * activity creation to claim; a task claimed 5.5 hours after creation gives 5.
	 */
	private long pendingHour(IActivityTask pTask){
		//If not claimed, totalhours
		Date dateClaimed = pTask.getTaskClaimDate();
		if( dateClaimed == null ){ return totalHour(pTask); }
		return TimeUnit.MILLISECONDS.toHours( dateClaimed.getTime() - pTask.getActivityCreationDate().getTime() );
	}
	
	/**
	 * A task opens its activity editor by activity UUID, a root list opens the list editor, and
	 * anything else does nothing.
	 */
	private void openTaskFromSelection(IStructuredSelection pSelection) {
		Object selected = pSelection.getFirstElement();
		if( selected instanceof IActivityTask ){
			ActivityEditorsUtil
			.openActivityEditor(
					getSite().getPage(), 
					mDataContext.getDataAccessContext(), 
					((IActivityTask)selected).getActivityUUID(),
					mDataContext,
					null);
		} else if (selected instanceof InternalActivityList) {
			ActivityEditorsUtil.openActivityListEditor(
					getSite().getPage(),
					((InternalActivityList)selected).getActivityList(),
					mDataContext);
		}
	}
	
	/**
	 * Claims by task UUID; this method does not update the tree or the toolbar itself.
	 */
	private void claimTaskFromSelection(IStructuredSelection pSelection) {
		Object selected = pSelection.getFirstElement();
		if( selected instanceof IActivityTask ){		
			mDataContext.getDataAccessContext().getActivityService().claimTask(
					((IActivityTask)selected).getTaskUUID()
					);
		}
	}
	
	/**
	 * Passes the task's role-notified flag and the session locale along with the task UUID.
	 */
	private void unclaimTaskFromSelection(IStructuredSelection pSelection) {
		Object selected = pSelection.getFirstElement();
		if( selected instanceof IActivityTask ){		
			mDataContext.getDataAccessContext().getActivityService().unclaimTask(
					((IActivityTask)selected).getTaskUUID()
					,((IActivityTask)selected).isTaskRoleNotified()
					, RWT.getLocale());
		}
	}	
	
	/**
	 * Opens the completion wizard in a dialog on the site's shell, passing the task and its human
	 * task.
	 */
	private void completeTaskFromSelection(IStructuredSelection pSelection) {
		Object selected = pSelection.getFirstElement();
		if( selected instanceof IActivityTask ){		
			new WizardDialog(getSite().getShell(),
			         	new CompleteActivityTaskWizard(
			         			mDataContext.getDataAccessContext(), (IActivityTask)selected
			         			,((IActivityTask)selected).getHumanTask(),null)
			         	).open();
		}
	}
	
	private IWorkbenchSite getSite(){ return mWorkbenchSite; }
}
