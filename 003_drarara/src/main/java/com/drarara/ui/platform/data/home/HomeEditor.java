/*
 * Builds the home page: a navigation section always, and a start-activity section plus a my-tasks
 * section only when the data edition is open. relayoutPage picks one of three arrangements from
 * the edition state and the root composite's client area. It runs at creation, on every resize and
 * whenever a switch action changes selectedSection. In the small arrangement only the selected
 * section is shown, and three lazily built switch actions let the user move between sections; in
 * the other arrangements those actions are disabled. The same actions are shared with the sections
 * through one ActionSet. While the edition is open, activity and task events refresh the task
 * list.
 */
package com.drarara.ui.platform.data.home;

import com.drarara.mdm.dataui.activity.MyTasksList;
import com.drarara.mdm.dataui.rcp.DataUIEditor;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.platform.runtime.activity.ActivityListener;
import com.drarara.ui.commons.util.actions.AbstractAction;
import com.drarara.ui.commons.util.actions.ActionSet;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;

import java.util.UUID;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;

public class HomeEditor extends DataUIEditor {

	public static final String ID = "com.drarara.ui.platform.data.databenchPerspective";

	protected static final String TOOLBAR_VARIANT = "section-toolbar";
	private static final String ACTION_IDS_PREFIX = "HomeEditor";
	/**
	 * NAVIGATE_MIN_WIDTH and NAVIGATE_MAX_WIDTH clamp the navigation column's width hint in the
	 * large layout.
	 */
	private static final int NAVIGATE_MIN_WIDTH = 150;
	protected static final int NAVIGATE_MAX_WIDTH = 300;

	private enum CompositeSizeCategory {
		LARGE_COMPOSITE,
		SMALL_COMPOSITE,
	}

	private enum SectionName {
		NAVIGATION,
		ACTIVITY,
		TASK_LIST
	}

	/**
	 * The client area must be strictly wider than 450 and strictly taller than 500 for the large
	 * layout; at exactly 450 or 500 the small layout is used.
	 */
	private static final Point LAYOUT_SWITCH_SIZE_THRESHOLD = new Point(450, 500);

	private NavigateApplicationSection applicationNavigationSection;
	private ActionSet switchSectionActionSet;
	private IAction sectionNavigationAccessAction;
	private IAction sectionActivityAccessAction;
	private IAction switchToTaskListAction;
	/**
	 * Read only by the small layout; starting on NAVIGATION means navigation is the section shown
	 * first when the page is small.
	 */
	private SectionName selectedSection = SectionName.NAVIGATION;
	private Composite rootComposite;

	/**
	 * Every event, whatever its UUID, triggers a full refresh of the task list; the handler is
	 * registered only when the edition is open at creation.
	 */
	private class ActivityHandler implements ActivityListener {

		@Override
		public void activityStarted(UUID activityUUID) {
			updateTasksList();
		}

		@Override
		public void taskCompleted(UUID taskUUID, IActivityService.ITaskCompletionResult result) {
			updateTasksList();
		}

		@Override
		public void taskClaimed(UUID taskUUID) {
			updateTasksList();
		}

		@Override
		public void taskUnclaimed(UUID taskUUID) {
			updateTasksList();
		}

		@Override
		public void taskPropertiesUpdated(UUID taskUUID) {
			updateTasksList();
		}

		@Override
		public void activityPropertiesUpdated(UUID activityUUID) {
			updateTasksList();
		}

	}

	private final ActivityListener activityHandler = new ActivityHandler();
	private MyTasksSection myTasksSection;
	private StartActivitySection startActivitySection;

	/**
	 * The page holds no editable state: saving does nothing, save-as is refused and isDirty always
	 * reports false.
	 */
	@Override
	public void doSave(IProgressMonitor pMonitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException {
		// Only the site and input are stored; the input is accepted without any type check.
		setSite(pSite);
		setInput(pInput);
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void dispose() {
		// myTasksSection is null when the edition was closed at creation, hence the check;
		// disposing it also disposes its MyTasksList.
		getActivityService().removeActionListener(activityHandler);
		if (myTasksSection != null) {
			myTasksSection.dispose();
		}
	}

	@Override
	public void createPartControl(Composite pParent) {
		// The root is a two-column grid; where each section sits in it is decided later by
		// relayoutPage through the sections' GridData.
		pParent.setLayout(UIComponentLayoutFactory.createPageMainLayout(1));
		rootComposite = new Composite(pParent, SWT.NONE);
		rootComposite.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData(750, -1));
		GridLayoutFactory.fillDefaults()
				.margins(IDataHomeConstants.HOME_MARGIN, IDataHomeConstants.HOME_MARGIN)
				.spacing(IDataHomeConstants.HOME_SPACING, IDataHomeConstants.HOME_SPACING)
				.numColumns(2)
				.applyTo(rootComposite);
		// Each resize re-runs the layout, so crossing the size threshold switches arrangement, and
		// in the large one the navigation width is recomputed.
		rootComposite.addListener(SWT.Resize, new Listener() {

			@Override
			public void handleEvent(Event pEvent) {
				relayoutPage();
			}
		});

		// Build the application navigation section
		applicationNavigationSection = new NavigateApplicationSection(getSwitchSectionActionSet());
		// Children are added in the order navigation, start activity, tasks, and the large
		// layout's cell placement depends on this order.
		applicationNavigationSection.createControl(rootComposite);
		// relayoutPage checks this same flag again, so it must give the same answer later, because
		// otherwise the null start-activity and tasks sections would be laid out.
		if (getApplication().isDataEditionOpen()) {
			// Start activities section
			startActivitySection = new StartActivitySection(getSwitchSectionActionSet());
			startActivitySection.createControl(rootComposite);

			// Build the tasks list section
			myTasksSection = new MyTasksSection(new MyTasksList(getSwitchSectionActionSet()));
			myTasksSection.createControl(rootComposite);

			// Register the activity handler
			getActivityService().addActionListener(activityHandler);
		}
		// Initial layout; if the client area is still empty at this point, the small layout is
		// chosen until the first resize.
		relayoutPage();
	}

	protected void relayoutPage() {
		if (getApplication().isDataEditionOpen()) {
			final CompositeSizeCategory compositeSizeCategory = computeCompositeSizeCategory();
			if (compositeSizeCategory == CompositeSizeCategory.LARGE_COMPOSITE) {
				relayoutPageForLargeComposite();
			} else {
				relayoutPageForSmallComposite();
			}
		} else {
			layoutPageForClosedEdition();
		}
	}

	/**
	 * Example: an 800x600 area gives LARGE_COMPOSITE; 800x500 gives SMALL_COMPOSITE because 500 is
	 * not greater than 500.
	 */
	private CompositeSizeCategory computeCompositeSizeCategory() {
		final Rectangle area = rootComposite.getClientArea();
		if (area.width > LAYOUT_SWITCH_SIZE_THRESHOLD.x && area.height > LAYOUT_SWITCH_SIZE_THRESHOLD.y) {
			return CompositeSizeCategory.LARGE_COMPOSITE;
		}
		return CompositeSizeCategory.SMALL_COMPOSITE;
	}

	/**
	 * Only the navigation section exists here, so it spans both columns and every switch action is
	 * disabled because there is nothing to switch to.
	 */
	private void layoutPageForClosedEdition() {
		getDisplayStartActivitySectionAction().setEnabled(false);
		getDisplayMyTasksSectionAction().setEnabled(false);
		getDisplayNavigationSectionAction().setEnabled(false);

		GridDataFactory.fillDefaults()
				.span(2, 1)
				.grab(true, true)
				.applyTo(applicationNavigationSection.getControl());
	}

	/**
	 * Example: with selectedSection TASK_LIST, the navigation and activity actions are enabled,
	 * the tasks action is disabled, and only the tasks control is visible.
	 */
	private void relayoutPageForSmallComposite() {
		// Check active section
		final boolean isNavigation = selectedSection == SectionName.NAVIGATION;
		final boolean isActivity = selectedSection == SectionName.ACTIVITY;
		final boolean isTaskList = selectedSection == SectionName.TASK_LIST;

		// Update section switch button state
		getDisplayNavigationSectionAction().setEnabled(!isNavigation);
		getDisplayStartActivitySectionAction().setEnabled(!isActivity);
		getDisplayMyTasksSectionAction().setEnabled(!isTaskList);

		// Update section visibility
		applicationNavigationSection.getControl().setVisible(isNavigation);
		// exclude drops hidden sections from the grid, so the visible one fills both columns
		// instead of sitting beside empty cells.
		GridDataFactory.fillDefaults()
				.span(2, 1)
				.grab(true, true)
				.exclude(!isNavigation)
				.applyTo(applicationNavigationSection.getControl());

		// Update tasks section visibility
		myTasksSection.setVisible(isTaskList);
		GridDataFactory.fillDefaults()
				.span(2, 1)
				.grab(true, true)
				.exclude(!isTaskList)
				.applyTo(myTasksSection.getControl());

		// Update start section visibility
		startActivitySection.getControl().setVisible(isActivity);
		GridDataFactory.fillDefaults()
				.span(2, 1)
				.grab(true, true)
				.exclude(!isActivity)
				.applyTo(startActivitySection.getControl());
		// layout(true) makes the changed GridData and visibility take effect.
		rootComposite.layout(true);
	}

	/**
	 * All three sections are shown at once, so the switch actions are disabled and selectedSection
	 * has no effect here.
	 */
	private void relayoutPageForLargeComposite() {
		getDisplayStartActivitySectionAction().setEnabled(false);
		getDisplayMyTasksSectionAction().setEnabled(false);
		getDisplayNavigationSectionAction().setEnabled(false);

		// Example: a client width of 1000 gives 988, and 988 / 3.8 = 260, which stays between 150
		// and 300; a width of 1500 gives 391, capped to 300; a width of 500 gives 128, raised to
		// 150.
		final int mainInnerWidthMinusMarginsAndSpacing = rootComposite.getClientArea().width
				- IDataHomeConstants.HOME_SPACING;
		int navigatorWidth = Math.min(NAVIGATE_MAX_WIDTH, (int) (mainInnerWidthMinusMarginsAndSpacing / 3.8));
		navigatorWidth = Math.max(NAVIGATE_MIN_WIDTH, navigatorWidth);

		// Navigation takes the left column across both rows with a fixed width; the later hint
		// call replaces the default hint set first.
		GridDataFactory.fillDefaults()
				.hint(SWT.DEFAULT, SWT.DEFAULT)
				.grab(false, true)
				.span(1, 2)
				.hint(navigatorWidth, SWT.DEFAULT)
				.applyTo(applicationNavigationSection.getControl());
		applicationNavigationSection.getControl().setVisible(true);

		// Start activity sits top right and grows only horizontally, while the tasks section below
		// takes the remaining height.
		GridDataFactory.fillDefaults()
				.grab(true, false)
				.applyTo(startActivitySection.getControl());
		startActivitySection.getControl().setVisible(true);

		GridDataFactory.fillDefaults()
				.grab(true, true)
				.applyTo(myTasksSection.getControl());
		myTasksSection.setVisible(true);
		rootComposite.layout(true);
	}

	/**
	 * Built once; creating the set also creates the three actions, so the sections' toolbars and
	 * the enable calls here act on the same instances.
	 */
	private ActionSet getSwitchSectionActionSet() {
		if (switchSectionActionSet == null) {
			switchSectionActionSet = new ActionSet(new IAction[] { getDisplayNavigationSectionAction(),
					getDisplayStartActivitySectionAction(), getDisplayMyTasksSectionAction()
			});
		}
		return switchSectionActionSet;
	}

	/**
	 * Each action getter creates its action once, with an id prefixed by HomeEditor, and
	 * configures it through getActionConfigurer before returning it.
	 */
	private IAction getDisplayMyTasksSectionAction() {
		if (switchToTaskListAction == null) {
			switchToTaskListAction = new AbstractAction(ACTION_IDS_PREFIX + "_GoToTaskList", IAction.AS_PUSH_BUTTON) {

				@Override
				protected void doExecute() throws Exception {
					switchToSection(SectionName.TASK_LIST);
				}
			};
			getActionConfigurer().configure(switchToTaskListAction);
		}
		return switchToTaskListAction;
	}

	private IAction getDisplayNavigationSectionAction() {
		if (sectionNavigationAccessAction == null) {
			sectionNavigationAccessAction = new AbstractAction(ACTION_IDS_PREFIX + "_GoToNavigation",
					IAction.AS_PUSH_BUTTON) {

				@Override
				protected void doExecute() throws Exception {
					switchToSection(SectionName.NAVIGATION);
				}
			};
			getActionConfigurer().configure(sectionNavigationAccessAction);
		}
		return sectionNavigationAccessAction;
	}

	private IAction getDisplayStartActivitySectionAction() {
		if (sectionActivityAccessAction == null) {
			sectionActivityAccessAction = new AbstractAction(ACTION_IDS_PREFIX + "_GoToActivities",
					IAction.AS_PUSH_BUTTON) {

				@Override
				protected void doExecute() throws Exception {
					switchToSection(SectionName.ACTIVITY);
				}
			};
			getActionConfigurer().configure(sectionActivityAccessAction);
		}
		return sectionActivityAccessAction;
	}

	/**
	 * Selecting the section already shown causes no relayout.
	 */
	private void switchToSection(SectionName sectionName) {
		if (selectedSection != sectionName) {
			selectedSection = sectionName;
			relayoutPage();
		}
	}

	@Override
	public void setFocus() {
	}

	/**
	 * myTasksSection is null when the edition was closed at creation, so events are ignored in
	 * that case.
	 */
	private void updateTasksList() {
		if (myTasksSection != null) {
			myTasksSection.getMyTasksList().refresh();
		}
	}
}
