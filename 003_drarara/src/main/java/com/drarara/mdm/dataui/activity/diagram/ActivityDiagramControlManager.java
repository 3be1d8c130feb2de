package com.drarara.mdm.dataui.activity.diagram;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.dataui.control.AbstractDataUIControlManager;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.gef.SharedMessages;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Workflow diagram of an activity
 */
public class ActivityDiagramControlManager extends AbstractDataUIControlManager {

	// 1 -> 100%
	private static final double[] ZOOM_LEVELS = new double[] { 0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 5.0, 10.0, 20.0 };

	final static Border MARGIN = new MarginBorder(2);

	/** Human Workflow that is displayed */
	private final IHumanWorkflow humanWorkflow;

	private final ActivityDiagramConstants workflowColors;

	/**
	 * Set of human workflow elements to display as selected
	 */
	private Set<Object> selectedWorkflowElements = new HashSet<>();

	private ScrollingGraphicalViewer graphViewer;

	private IActivity activity;

	/** Set of workflow elements that were already selected */
	private Set<Object> historyWorkflowElements = new HashSet<>();

	public ActivityDiagramControlManager(IActivity activity) {
		this.humanWorkflow = activity.getHumanWorkflow();
		this.activity = activity;
		this.workflowColors = new ActivityDiagramConstants();
	}

	/**
	 * Updates the activity that the diagram displays.
	 * Used when actions are done on an activity and it is refreshed.
	 * 
	 * @param newActivity
	 *            the new activity version. It should be the same as the one used at creation time.
	 */
	public void updateActivity(IActivity newActivity) {
		// Only a refreshed copy of the same activity is accepted. humanWorkflow is final and was
		// taken from the first activity, so any other activity would be drawn against the old
		// workflow.
		if (!newActivity.getActivityUUID().equals(this.activity.getActivityUUID())) {
			throw new IllegalArgumentException("Changing activity is only supported for refreshing activity");
		}

		this.activity = newActivity;
	}

	@Override
	protected Control doCreateControl(Composite parent) {
		// ----------- Create layout

		final Composite diagramComposite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(diagramComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(diagramComposite);

		// ----------- Create toolbar

		final ToolBarManager toolBarManager = new ToolBarManager(SWT.HORIZONTAL | SWT.FLAT);
		final ToolBar toolBarControl = toolBarManager.createControl(diagramComposite);
		GridDataFactory.fillDefaults().align(SWT.END, SWT.FILL).grab(true, false).applyTo(toolBarControl);

		// ----------- Create viewer

		graphViewer = new ScrollingGraphicalViewer();
		final Control viewerComposite = graphViewer.createControl(diagramComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(viewerComposite);

		// The factory must be set before setContents, because GEF builds the edit parts through it
		// when the contents are set.
		graphViewer.setEditPartFactory(new WorkflowDiagramPartFactory(this.workflowColors, getLogicalModel().getLabelProvider(), this.humanWorkflow));
		graphViewer.setContents(this.humanWorkflow);

		// ----------- Create Zoom

		final ZoomManager zoomManager = getZoomManager();
		// The levels are scale factors where 1.0 is 100%, so the zoom runs from 25% to 2000%.
		zoomManager.setZoomLevels(ZOOM_LEVELS);

		final List<String> zoomContributions = new ArrayList<>();
		zoomContributions.add(SharedMessages.getFitAllAction_Label());
		zoomContributions.add(SharedMessages.getFitHeightAction_Label());
		zoomContributions.add(SharedMessages.getFitWidthAction_Label());
		// The fit-all, fit-height and fit-width labels are listed in the combo as extra entries
		// next to the numeric levels.
		zoomManager.setZoomLevelContributions(zoomContributions);

		toolBarManager.add(new ZoomInAction(zoomManager));
		toolBarManager.add(new ZoomOutAction(zoomManager));

		// This item's constructor never adds itself as a zoom listener (only setZoomManager does),
		// so the listener below forwards zoom changes to it.
		final ZoomComboContributionItem2 zoomDropDown = new ZoomComboContributionItem2(zoomManager);
		toolBarManager.add(zoomDropDown);

		zoomManager.addZoomListener(new ZoomListener() {

			@Override
			public void zoomChanged(double pZoom) {
				// The item's zoomChanged ignores its argument and re-reads the manager; the
				// current zoom is passed for clarity.
				zoomDropDown.zoomChanged(zoomManager.getZoom());
				viewerComposite.update();
				diagramComposite.layout(true);
			}
		});

		toolBarManager.update(true);
		toolBarManager.update(false);

		// Applies any selection or history set before the control existed, since
		// updateGraphElements does nothing while graphViewer is null.
		updateGraphElements();

		// ----------- Return

		return diagramComposite;
	}

	public ZoomManager getZoomManager() {
		// Throws if called before doCreateControl has created the viewer.
		Assert.assertState(this.graphViewer != null, "control not yet created");
		return (ZoomManager) this.graphViewer.getProperty(ZoomManager.class.toString());
	}

	/**
	 * Sets the selected human task to handle.
	 * 
	 * @param selectedTask
	 *            human task selected by the user.
	 */
	public void setSelectedActivityTask(final IActivityTask selectedTask) {

		// The history includes the selected task itself, so selected elements are also history
		// elements and are drawn in the history color.
		final List<IActivityTask> historySoFar = computeHistorySoFar(selectedTask);
		historyWorkflowElements = this.computeWorkflowElements(historySoFar);

		selectedWorkflowElements = this.computeWorkflowElements(selectedTask);
		updateGraphElements();
	}

	/**
	 * Returns the computed history so far. It's the history of the activity until (inclusive) the selected task.
	 * 
	 * @param selectedTask
	 *            the last task to include in the history
	 * @return the history so far, or the whole history if the selected task is not part of it
	 */
	private List<IActivityTask> computeHistorySoFar(IActivityTask selectedTask) {
		final List<IActivityTask> historySoFar = new ArrayList<>();

		for (IActivityTask task : this.activity.getTaskHistory()) {
			historySoFar.add(task);

			if (task.equals(selectedTask)) {
				break;
			}
		}

		return historySoFar;
	}

	/**
	 * Sets the set of tasks to display as selected.
	 * 
	 * @param selectedTasks
	 *            table objects selected by the user. Items need to correspond to the workflow.
	 */
	public void setSelectedActivityTasks(List<IActivityTask> selectedTasks) {
		// Replaces only the selection; the history from the last setSelectedActivityTask call is
		// kept.
		this.selectedWorkflowElements = this.computeWorkflowElements(selectedTasks);
		updateGraphElements();
	}

	private void updateGraphElements() {
		if (this.graphViewer != null) {
			// The registry maps model objects to edit parts, so the sets must hold the same
			// workflow model objects that the viewer was given. Parts that are not
			// ActivityDiagramEditPart, such as the diagram part, are skipped.
			for (Object entry : this.graphViewer.getEditPartRegistry().entrySet()) {
				final Object wflowElement = ((Map.Entry<?, ?>) entry).getKey();
				final Object part = ((Map.Entry<?, ?>) entry).getValue();

				if (part instanceof ActivityDiagramEditPart) {
					final ActivityDiagramEditPart activityDiagramEditPart = (ActivityDiagramEditPart) part;

					final boolean selected = this.selectedWorkflowElements.contains(wflowElement);
					final boolean partOfHistory = this.historyWorkflowElements.contains(wflowElement);

					activityDiagramEditPart.setVisualState(selected, partOfHistory);
				}

			}
		}
	}

	/**
	 * Returns the union of the elements for each task; empty input gives an empty set.
	 */
	private Set<Object> computeWorkflowElements(Iterable<IActivityTask> selectedTasks) {
		Set<Object> selectedWorkflowElements = new HashSet<>();

		for (IActivityTask selectedActivityTask : selectedTasks) {
			selectedWorkflowElements.addAll(computeWorkflowElements(selectedActivityTask));
		}

		return selectedWorkflowElements;
	}

	/**
	 * Gives an empty set for a task without a human task (getHumanTask returns null), so those
	 * tasks highlight nothing.
	 */
	private Set<Object> computeWorkflowElements(IActivityTask selectedActivityTask) {
		final Set<Object> selectedWorkflowElements = new HashSet<>();

		final IHumanTask selectedWorkflowTask = getHumanTask(selectedActivityTask);
		final IActivity activity = selectedActivityTask.getActivity();

		// Task that can be selected (= not a builtin-task)
		if (selectedWorkflowTask != null) {
			selectedWorkflowElements.add(selectedWorkflowTask);

			// Sequence 0 means the task opened the workflow, so it was reached from the start
			// node.
			if (selectedActivityTask.getTaskSequence() == 0) {
				// selected task is the first one : highlight start node and its transition
				selectedWorkflowElements.add(this.humanWorkflow.getStartNode());

				final IWorkflowTransition startTransition = selectedWorkflowTask.getTransitionFromStart();
				if (startTransition != null) {
					selectedWorkflowElements.add(startTransition);
				}
			} else {
				// Selected task is not the first one: get the transition executed leaving its predecessor
				final IActivityTask previousActivityTask = activity.getTaskHistory().get(selectedActivityTask.getTaskSequence() - 1);
				// If the exception occurs, that transition is simply left out of the set.
				try {
					selectedWorkflowElements.add(previousActivityTask.getTransition());
				} catch (NoSuchTransitionException e) {
					// This exception is not expected since the previous task is complete
					// This error should not be thrown
				}
			}

			// Only a completed task has an outgoing transition to show.
			if (selectedActivityTask.isTaskComplete()) {
				// selected task completed: get the transition executed after this task
				try {
					selectedWorkflowElements.add(selectedActivityTask.getTransition());
				} catch (NoSuchTransitionException e) {
					// This exception is not expected since the task is complete
					// This error should not be thrown
				}

				final ActivityStatus activityStatus = activity.getActivityStatus();
				if (activityStatus != ActivityStatus.RUNNING) {
					// End nodes are shown only when the activity has stopped and this is its last
					// task. For example, with 5 tasks in the history that is sequence 4.
					if (selectedActivityTask.getTaskSequence() == (activity.getTaskHistory().size() - 1)) {
						// Selected human task is the last of the task-per-task list, and the workflow was ending
						if (activityStatus == ActivityStatus.CANCELED) {
							selectedWorkflowElements.add(this.humanWorkflow.getCancelNode());
							selectedWorkflowElements.addAll(this.humanWorkflow.getCancelNode().getOutgoingTransitions());
						} else if (activityStatus == ActivityStatus.FINISHED) {
							selectedWorkflowElements.add(this.humanWorkflow.getSubmitNode());
							selectedWorkflowElements.addAll(this.humanWorkflow.getSubmitNode().getOutgoingTransitions());
						}
						selectedWorkflowElements.add(this.humanWorkflow.getEndNode());
					}
				}
			}
		}

		return selectedWorkflowElements;
	}

	public ActivityDiagramConstants getColors() {
		return this.workflowColors;
	}

	/**
	 * Turns NoSuchTaskException into null so that tasks without a human task are skipped rather
	 * than failing.
	 */
	private IHumanTask getHumanTask(final IActivityTask pObject) {
		try {
			return pObject.getHumanTask();
		} catch (NoSuchTaskException e) {
			return null;
		}
	}

	/**
	 * Zoom combo for the toolbar. It refreshes its text from the ZoomManager and pushes the typed
	 * or chosen value back into it.
	 */
	static class ZoomComboContributionItem2 extends ContributionItem implements ZoomListener {
		private boolean forceSetText;
		private Combo combo;
		private String[] initStrings;
		private ToolItem toolitem;
		private ZoomManager zoomManager;

		public ZoomComboContributionItem2(ZoomManager manager) {
			// The wide placeholder only sizes the combo: createControl measures the width with it
			// before refresh(true) loads the real levels.
			this(manager, "8888%"); //$NON-NLS-1$

		}

		public ZoomComboContributionItem2(ZoomManager manager, String initString) {
			this(manager, new String[] { initString });
		}

		public ZoomComboContributionItem2(ZoomManager manager, String[] initStrings) {
			super("org.eclipse.gef.zoom_widget"); //$NON-NLS-1$
			this.initStrings = initStrings;
			org.eclipse.core.runtime.Assert.isNotNull(manager);
			zoomManager = manager;
		}

		/**
		 * Refreshes the text in the widget. If <code>populateCombo</code> is <code>true</code>, the combo entries are recalculated. The text in the
		 * widget is also updated.
		 * 
		 * @param populateCombo
		 *            <code>true</code> to recalculate the combo entries
		 */
		final void refresh(boolean populateCombo) {
			// Does nothing before createControl runs or after dispose clears combo.
			if (combo == null || combo.isDisposed())
				return;

			try {
				if (zoomManager == null) {
					combo.setEnabled(false);
					combo.setText(""); //$NON-NLS-1$
				} else {
					if (populateCombo) {
						combo.setItems(getZoomManager().getZoomLevelsAsText());
					}
					String zoom = getZoomManager().getZoomAsText();
					int index = combo.indexOf(zoom);
					// When the user has just picked an entry, the text is set directly instead of
					// selecting a matching item.
					if (index != -1 && !forceSetText) {
						combo.select(index);
					} else {
						combo.setText(zoom);
					}
					combo.setEnabled(true);
				}
			} catch (SWTException exception) {
				/*
				 * SWT errors are ignored on GTK
				 */
				if (!(SWT.getPlatform().equals("gtk"))) //$NON-NLS-1$
					throw exception;
			}

		}

		protected int computeWidth(Control control) {
			return control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
		}

		protected Control createControl(Composite parent) {
			combo = new Combo(parent, SWT.DROP_DOWN);

			combo.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					handleWidgetSelected(e);
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent e) {
					handleWidgetDefaultSelected(e);
				}
			});

			combo.addFocusListener(new FocusListener() {
				@Override
				public void focusGained(FocusEvent e) {
				}

				@Override
				public void focusLost(FocusEvent e) {
					refresh(false);
				}
			});

			// Order matters: measure the width with the placeholder first, then load the real
			// levels. toolitem must already exist, which fill(ToolBar, int) ensures.
			combo.setItems(initStrings);
			toolitem.setWidth(computeWidth(combo));
			refresh(true);
			return combo;
		}

		/**
		 * Makes sure the manager listener is removed when disposed
		 * 
		 * @see IContributionItem#dispose()
		 */
		public void dispose() {
			// After dispose, refresh returns early because combo is null.
			if (zoomManager != null) {
				zoomManager.removeZoomListener(this);
				zoomManager = null;
			}
			combo = null;
		}

		/**
		 * @see IContributionItem#fill(Composite)
		 */
		public final void fill(Composite parent) {
			createControl(parent);
		}

		/**
		 * @see IContributionItem#fill(Menu, int)
		 */
		public final void fill(Menu parent, int index) {
			// Always fails; this item can only live in a toolbar.
			org.eclipse.core.runtime.Assert.isTrue(false, "Can't add a control to a menu"); //$NON-NLS-1$
		}

		/**
		 * @see IContributionItem#fill(ToolBar, int)
		 */
		public void fill(ToolBar parent, int index) {
			toolitem = new ToolItem(parent, SWT.SEPARATOR, index);
			Control control = createControl(parent);
			toolitem.setControl(control);
		}

		/**
		 * @return Returns the zoomManager.
		 */
		public ZoomManager getZoomManager() {
			return zoomManager;
		}

		/**
		 * Sets the zoom manager, adding the ZoomListener to it.
		 * 
		 * @param zm
		 *            The ZoomManager to set; may be <code>null</code>.
		 */
		public void setZoomManager(ZoomManager zm) {
			// Passing the same manager again is a no-op, which keeps the listener from being added
			// twice.
			if (zoomManager == zm)
				return;
			if (zoomManager != null)
				zoomManager.removeZoomListener(this);
			zoomManager = zm;
			refresh(true);
			if (zoomManager != null)
				zoomManager.addZoomListener(this);
		}

		final void handleWidgetDefaultSelected(SelectionEvent event) {
			if (zoomManager != null) {
				// An index of 0 or more means a listed entry was chosen; otherwise the typed text
				// is parsed by the manager.
				if (combo.getSelectionIndex() >= 0) {
					zoomManager.setZoomAsText(combo.getItem(combo.getSelectionIndex()));
				} else {
					zoomManager.setZoomAsText(combo.getText());
				}
			}
			refresh(false);
		}

		final void handleWidgetSelected(SelectionEvent event) {
			// forceSetText is true only while a selection is being handled.
			forceSetText = true;
			handleWidgetDefaultSelected(event);
			forceSetText = false;
		}

		/**
		 * @see ZoomListener#zoomChanged(double)
		 */
		public void zoomChanged(double zoom) {
			refresh(false);
		}

	}

}
