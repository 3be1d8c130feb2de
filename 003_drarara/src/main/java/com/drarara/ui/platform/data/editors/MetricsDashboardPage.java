/*
 * Builds a dashboard page with workflow task counts, data certification job counts, per-entity
 * record statistics and a details panel for the entity picked in the statistics table.
 * createFormContent builds the sections and then calls refresh. refresh sets the task counts on
 * the UI thread, resets every other cell to a placeholder and schedules a background Job that
 * computes the remaining statistics. The job writes results into synchronized maps held by the two
 * table label providers and pushes widget updates back through Display.asyncExec. Before each new
 * job, refresh cancels the previous one. The toolbar cancel action and dispose both go through
 * cancel, and every job carries the same scheduling rule instance.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.model.dataaccess.EntityComparator;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.security.EntityAuthorization;
import com.drarara.mdm.runtime.model.security.RowScope;
import com.drarara.platform.data.core.datamgr.BadSqlGrammarException;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.stats.IDataCertificationStatistics;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.IEntityStatistics;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.ICancelable;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.old.actions.CancelAction;
import com.drarara.ui.commons.util.rcp.IdentityJobSchedulingRule;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.StandardLabelProviderSupport;
import com.drarara.ui.platform.data.SingletonDataIdEditorInput;
import com.drarara.ui.platform.data.activity.ActivitiesLabelProvider;
import com.drarara.ui.platform.data.activity.ActivityLabelUtils;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.views.activity.ActivityEditorsUtil;
import com.drarara.ui.platform.data.views.activity.ActivityList;
import com.drarara.ui.platform.data.views.activity.ActivityList.TaskType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricsDashboardPage extends FormPage implements ICancelable {

	/**
	 * Placeholder shown in a cell from the moment refresh resets it until the background job
	 * supplies the real value.
	 */
	public static final String LAZY_STRING = "..."; //$NON-NLS-1$
	/**
	 * Five placeholders, one for each statistics column (1 to 5) of the data location table, read
	 * back with get(pColumnIndex-1); column 0 holds the entity label.
	 */
	private static final List<String> LAZY_STRING_CONTENT = Arrays.asList(LAZY_STRING, LAZY_STRING, LAZY_STRING, LAZY_STRING, LAZY_STRING);

	/**
	 * Height hint in pixels for the data location section while it is expanded; the expansion
	 * listener reuses it when the section is reopened.
	 */
	private static final int DL_SEC_HEIGHT = 500;


	private static final Logger sLogger = LoggerFactory.getLogger(MetricsDashboardPage.class);
	/**
	 * Captured when the form is created and used for every message lookup and value formatting,
	 * including inside the background job.
	 */
	private Locale mLocale;
	/**
	 * Row keys of the certification table. The table input is values(), so declaration order is
	 * row order. Each name is also appended to I18NKEY to look up the row label, and it keys the
	 * value map.
	 */
	private enum LineStatus {
		IN_PROGRESS,QUEUED,RUNNING, NO_REJECTS, WITH_REJECTS, IN_ERROR
	}
	/**
	 * Count label from createTaskCountWidget. It stays null when there is no activity service,
	 * which is why refresh checks the service before writing to it.
	 */
	private Label mLabelPending;
	private Label mLabelClaimedByMe;
	private Label mLabelAllTasks;
	/**
	 * Value labels next to the bold captions; refresh sets them to the placeholder and the job
	 * fills them on the UI thread.
	 */
	private Label mLatestBatch;
	private Label mLatestJob;
	private TableViewer mDataCertTableViewer;
	/**
	 * Serves as both the label provider and the value store of the certification table.
	 */
	private DataCertTableContent mDataCertContent;
	private TableViewer mDataLocTableViewer;
	/**
	 * Label provider and per-entity value store of the data location table, written by the job and
	 * read by the viewer.
	 */
	private DataLocTableContent mDataLocContent;
	/**
	 * Taken from the editor input in createFormContent and used for every service, model and
	 * security lookup on the page.
	 */
	private IDataAccessContext mDataAccessContext;
	/**
	 * UI display captured on the UI thread, so the background job can schedule widget changes back
	 * onto that thread.
	 */
	private Display mDisplay;
	/**
	 * The single rule instance given to every statistics job this page schedules.
	 */
	private ISchedulingRule mGlobalRule = new IdentityJobSchedulingRule();
	/**
	 * Most recently scheduled statistics job; stays null until the first refresh, so cancel checks
	 * for null.
	 */
	private org.eclipse.core.runtime.jobs.Job mGlobalJob = null;
	private Label mLabelClaimedByOthers;
	/**
	 * Details panel for the selected entity. The job also uses it as the source of per-entity
	 * statistics.
	 */
	private DashboardEntitySection mEntityDashboard;
	/**
	 * Toolbar action bound to this page's cancel; the job enables it on start and disables it when
	 * it ends.
	 */
	private CancelAction mCancelAction;




	/**
	 * Registers the page under the id "HomeDashboard", with a title resolved in the locale of the
	 * current RWT session.
	 */
	public MetricsDashboardPage(FormEditor pEditor) {
		super(pEditor, "HomeDashboard", Messages.getString("MetricsDashboard_Title", RWT.getLocale())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected void createFormContent(IManagedForm pManagedForm) {
		// The locale and display must be set before any section is built, because the section
		// builders and the label providers read them.
		mLocale = RWT.getLocale();
		mDisplay = Display.getCurrent();
		// Created before the sections because the selected-entity section and the table selection
		// listener both use it.
		mEntityDashboard = new DashboardEntitySection();
		FormToolkit toolkit = pManagedForm.getToolkit();
		ScrolledForm form = pManagedForm.getForm();
		form.setText(Messages.getString("MetricsDashboard_Title", mLocale)); //$NON-NLS-1$

		IToolBarManager toolbarManager = form.getToolBarManager();
		// The action receives this page as its ICancelable, so pressing it calls cancel.
		mCancelAction = new CancelAction(this);
		toolbarManager.add(mCancelAction);
		toolbarManager.update(true);

		toolkit.decorateFormHeading(form.getForm());

		Composite body = form.getBody();
		body.setLayout(UIComponentLayoutFactory.createPageMainLayout(1));


		// Main
		Composite main = toolkit.createComposite(form.getBody());
		main.setLayout(new GridLayout());
		main.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData(750, 650));


		// Workflow Activities / Data Certification activities
		Composite activitiesAndCertifComposite = toolkit.createComposite(main);
		GridLayout activitiesAndCertiflayout = LayoutUtil.createCompactGridLayout(2);
		activitiesAndCertiflayout.makeColumnsEqualWidth = true;
		activitiesAndCertifComposite.setLayout(activitiesAndCertiflayout);
		activitiesAndCertifComposite.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());

		// When the activity service is null, the workflow section and its count labels are never
		// created.
		mDataAccessContext = getEditorInput().getDataAccessContext();
		if(mDataAccessContext.getActivityService() != null) {
			Composite activitiesSection = createWorkflowActivitiesSection(activitiesAndCertifComposite, toolkit);
			activitiesSection.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
		}

		// Without the workflow section, the certification section spans both columns of the
		// two-column composite so it fills the row alone.
		Composite certifSection = createCertificationActivitiesSection(activitiesAndCertifComposite, toolkit);
		if(mDataAccessContext.getActivityService() != null) {
			certifSection.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());
		} else {
			GridData layoutData = UIComponentLayoutFactory.createSectionLayoutData();
			layoutData.horizontalSpan = 2;
			certifSection.setLayoutData(layoutData);
		}

		// Data Location
		Composite dataLocStatsSection = createDataLocationStatisticsSection(main, toolkit);
		dataLocStatsSection.setLayoutData( UIComponentLayoutFactory.createTablePageLayoutData(DL_SEC_HEIGHT));

		// Selected entity
		Composite selectedEntityStatsSection = createSelectedEntityDetailsSection(main, toolkit);
		selectedEntityStatsSection.setLayoutData(UIComponentLayoutFactory.createSectionLayoutData());




		// Must run last, because refresh writes to the labels, viewers and entity panel created
		// above.
		refresh();
	}


	@Override
	public SingletonDataIdEditorInput getEditorInput() {
		return (SingletonDataIdEditorInput) super.getEditorInput();
	}


	/**
	 * Create a section.
	 * @param pParent the parent composite.
	 * @param pToolkit the form toolkit.
	 * @param pSectionTitle the section title.
	 * @param pManager the tool bar manager
	 * @return an array of two composite representing the section and its client.
	 */
	private Composite[] createSection(Composite pParent, FormToolkit pToolkit, String pSectionTitle, ToolBarManager pManager) {
		// Collapsible section that starts expanded. Index 0 of the returned array is always this
		// Section and index 1 its client; callers set the client's layout and the section's layout
		// data.
		Section section = pToolkit.createSection(pParent, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		section.setExpanded(true);
		section.setText(pSectionTitle);
		if(pManager != null) {
			// An optional toolbar is placed in the title bar as the section's text client.
			section.setTextClient(pManager.createControl(section));
		}
		Composite clientComposite = pToolkit.createComposite(section);
		section.setClient(clientComposite);
		return new Composite[]{section, clientComposite};
	}

	/**
	 * Create a section.
	 * @param pParent the parent composite.
	 * @param pToolkit the form toolkit.
	 * @param pSectionTitle the section title.
	 * @return an array of two composite representing the section and its client.
	 */
	private Composite[] createSection(Composite pParent, FormToolkit pToolkit, String pSectionTitle) {
		// Same as the four-argument variant, with no toolbar in the title bar.
		return createSection(pParent, pToolkit, pSectionTitle, null);
	}

	/**
	 * Create the activities section.
	 * @param pParent the parent composite.
	 * @param pToolkit the form toolkit.
	 * @return the section.
	 */
	private Composite createWorkflowActivitiesSection(Composite pParent, FormToolkit pToolkit) {
		// Three columns (icon label, count, button) because each createTaskCountWidget call adds
		// exactly three controls, giving one row per task type.
		Composite[] sec = createSection(pParent, pToolkit, Messages.getString("HomeDashboard_WorkflowActivitiesSection_Label", mLocale), null); //$NON-NLS-1$

		Composite wa = sec[1];
		GridLayout contentLayout = new GridLayout();
		contentLayout.numColumns = 3;
		contentLayout.marginWidth = 50;
		contentLayout.horizontalSpacing = 20;
		contentLayout.verticalSpacing = 20;
		contentLayout.marginTop = 20;
		wa.setLayout(contentLayout);
		wa.setLayoutData( new GridData( SWT.CENTER, SWT.CENTER, true, true ) );

		// The same 13-point bold font is shared by the captions and counts of all four rows.
		Font boldFont = FontUtil.getDefaultBold(13);

		// Colours by task type: pending in red, claimed in dark green, all tasks in gray.
		mLabelPending = createTaskCountWidget(pToolkit, wa, boldFont, TaskType.PENDING, wa.getDisplay().getSystemColor(SWT.COLOR_RED));
		mLabelClaimedByMe = createTaskCountWidget(pToolkit, wa, boldFont, TaskType.CLAIMED_BY_ME, wa.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
		mLabelClaimedByOthers = createTaskCountWidget(pToolkit, wa, boldFont, TaskType.CLAIMED_BY_OTHERS, wa.getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
		mLabelAllTasks = createTaskCountWidget(pToolkit, wa, boldFont, TaskType.ALL_TASKS, wa.getDisplay().getSystemColor(SWT.COLOR_GRAY));

		return sec[0];
	}

	/**
	 * Create a widget for a given type of activity.
	 * The activity labels contains:
	 * <ul>
	 * <li>An icon CLabel (icon and label based on the activity type)</li>
	 * <li>A Label for the activity count (the color is given in parameter)</li>
	 * <li>A button to show the detail of the activities (a selection listener per type launches an editor specific to the activity)</li>
	 * </ul>
	 * @param pToolkit the form toolkit used to create the widget.
	 * @param pParent the parent widget.
	 * @param pBoldFont the bold font used to display this widget.
	 * @param pTaskType the task type displayed by this widget.
	 * @param pColor the color used to display the value of the count.
	 * @return the task value widget.
	 */
	private Label createTaskCountWidget(FormToolkit pToolkit, Composite pParent, Font pBoldFont, TaskType pTaskType, Color pColor){

		// Icon Clabel
		CLabel label = new CLabel(pParent, SWT.WRAP);
		label.setImage(ActivityLabelUtils.getTaskTypeImage(pTaskType));
		// The caption comes from the task type plus a trailing colon, for example a pending row
		// shows its label followed by ":".
		label.setText(ActivitiesLabelProvider.getTaskTypeLabel(pTaskType)+":"); //$NON-NLS-1$
		label.setFont(pBoldFont);
		pToolkit.adapt(label);

		// Count label
		Label pendingLabel = pToolkit.createLabel(pParent, ""); //$NON-NLS-1$
		// Empty count label that takes the remaining width; refresh later sets the number.
		pendingLabel.setLayoutData(makeLayoutData());
		pendingLabel.setFont(pBoldFont);
		pendingLabel.setForeground(pColor);
		FontUtil.makeBase(pendingLabel);

		// The button with openning the display editor for this type of activities.
		String buttonLabel = Messages.getString("HomeDashboard_WorkflowActivitiesButton_Label", mLocale); //$NON-NLS-1$
		Button button = new Button(pParent,SWT.PUSH);
		button.setText(buttonLabel);
		// Each button keeps its own task type, so the editor it opens lists only that kind of
		// activity.
		button.addSelectionListener(new ActivitySelectionAdapter(pTaskType));

		// Only the count label is returned, because refresh needs nothing else from the row.
		return pendingLabel;

	}

	/**
	 * Create the data certification activities section.
	 * @param pParent the parent composite.
	 * @param pToolkit the form toolkit.
	 * @return the section composite.
	 */
	private Composite createCertificationActivitiesSection(Composite pParent, FormToolkit pToolkit) {
		Composite[] secCompos = createSection(pParent, pToolkit, Messages.getString("HomeDashboard_DataCertificationActivitiesSection_Label", mLocale), null); //$NON-NLS-1$


		Composite dca = secCompos[1];
		dca.setLayout(UIComponentLayoutFactory.createSectionLayout(1, 5));


		// First, the batch and Jobs labels
		Composite labelCompo = pToolkit.createComposite(dca);
		// Two columns: a bold caption and its value label, one row for the latest batch and one
		// for the latest job.
		labelCompo.setLayout(new GridLayout(2, false));
		labelCompo.setLayoutData(makeLayoutData());

		FontUtil.defaultMakeBold(pToolkit.createLabel(labelCompo, Messages.getString("HomeDashboard_DataCertificationActivitiesLatestBatch_Label", mLocale))); //$NON-NLS-1$
		mLatestBatch = pToolkit.createLabel(labelCompo, ""); //$NON-NLS-1$
		mLatestBatch.setLayoutData(makeLayoutData());

		FontUtil.defaultMakeBold(pToolkit.createLabel(labelCompo, Messages.getString("HomeDashboard_DataCertificationActivitiesLatestJob_Label", mLocale))); //$NON-NLS-1$
		mLatestJob= pToolkit.createLabel(labelCompo, ""); //$NON-NLS-1$
		mLatestJob.setLayoutData(makeLayoutData());


		// Second, the table
		Composite tableComposite = pToolkit.createComposite(dca);
		tableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Column widths are set through TableColumnLayout from the ColumnWeightData that
		// createColumn registers.
		TableColumnLayout layout = new TableColumnLayout();
		tableComposite.setLayout(layout);

		mDataCertTableViewer = new TableViewer(pToolkit.createTable(tableComposite, UIComponentLayoutFactory.getFormTableStyle(false)));
		mDataCertTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mDataCertContent = new DataCertTableContent();
		mDataCertTableViewer.getTable().setHeaderVisible(true);
		mDataCertTableViewer.getTable().setLinesVisible(true);
		// One column per index; DataCertTableContent supplies the header and weight for each
		// index.
		for (int i = 0; i < DataCertTableContent.COLS; i++) {
			createColumn(i, mDataCertTableViewer, layout, mDataCertContent);
		}
		// The provider is set after the columns exist, so each column renders through
		// getColumnText.
		mDataCertTableViewer.setLabelProvider(mDataCertContent);
		// With ArrayContentProvider, each enum constant becomes one row element.
		mDataCertTableViewer.setInput(LineStatus.values());




		return secCompos[0];
	}

	/**
	 * Create the TableColumn using the given provider.
	 * A generic way to create the viewer from the provider without spreading constants everywhere in the code
	 * @param pIndice the indice of the column.
	 * @param pTableViewer viewer to use
	 * @param pLayout layout to use
	 * @param pProvider the provider of content
	 */
	public static void createColumn( final int pIndice, final TableViewer pTableViewer, final TableColumnLayout pLayout, final IColumnHeaderProvider pProvider ) {
		// Columns are created in index order, so the header and weight for index i apply to the
		// i-th column. The true in ColumnWeightData makes the column resizable. With equal weights
		// the columns share the width evenly, for example two columns at 50 each get half the
		// width.
		TableViewerColumn col = new TableViewerColumn( pTableViewer, SWT.NONE );
		col.getColumn().setMoveable( true );
		col.getColumn().setResizable( true );
		col.getColumn().setText( pProvider.getColumnHeader( pIndice ) );
		pLayout.setColumnData(col.getColumn(), new ColumnWeightData(pProvider.getColumnWeight(pIndice), true));
	}


	/**
	 * Lazily built set of table entities; the table input and every statistics job share it.
	 */
	private SortedSet<IEntity> mDataLocEntities;

	/**
	 * Get the entities that should be displayed in the DL section, i.e. entites for which we have access to all data
	 * @return a sorted set with the entities displayed in the data location section
	 */
	private SortedSet<IEntity> doGetDataLocEntities() {
		// Built on the first call only; later calls return the same set without checking
		// authorization again.
		if(mDataLocEntities == null){
			// Order and uniqueness come from EntityComparator, so entities it compares as equal
			// collapse into one row.
			mDataLocEntities = new TreeSet<>(new EntityComparator());
			Set<IEntity> all = mDataAccessContext.getDataAccessModel().getMappedEntities();
			for (IEntity e : all) {
				EntityAuthorization auth = mDataAccessContext.getLogicalModelSecurityProvider().getEntityAuthorization(e);
				// Only entities whose read scope covers all rows are kept.
				if(auth.getReadAuthorizedScope().getLevel() == RowScope.Type.ALL_ROWS){
					mDataLocEntities.add(e);
				}
			}
		}
		return mDataLocEntities;
	}

	/**
	 * Create the data location statistics section.
	 * @param pParent the parent composite.
	 * @param pToolkit the form toolkit.
	 * @return the section composite.
	 */
	private Composite createDataLocationStatisticsSection(Composite pParent, FormToolkit pToolkit) {
		Composite[] secCompos = createSection(pParent, pToolkit, Messages.getString("HomeDashboard_DataLocationStatisticsSection_Label", mLocale)); //$NON-NLS-1$

		Composite dls = secCompos[1];
		// The cast holds because index 0 is the Section built by createSection.
		final Section section = (Section) secCompos[0];
		section.addExpansionListener(new ExpansionAdapter(){
			@Override
			public void expansionStateChanging(ExpansionEvent pE) {
				// Runs before the new expansion state is laid out; getState() gives the state
				// being entered.
				GridData layoutData = (GridData) dls.getLayoutData();
				GridData sectionData = (GridData) section.getLayoutData();

				// Expanding restores the fixed height and collapsing drops to SWT.DEFAULT. Both
				// the client and the section are changed, so the section can shrink to its title
				// bar.
				layoutData.heightHint = (pE.getState()) ? DL_SEC_HEIGHT : SWT.DEFAULT;
				sectionData.heightHint = (pE.getState()) ? DL_SEC_HEIGHT : SWT.DEFAULT;

				layoutData.grabExcessVerticalSpace = pE.getState();
				sectionData.grabExcessVerticalSpace = pE.getState();
			}
		});
		// Set after the listener is added; the listener only reads this data when the user toggles
		// the section.
		dls.setLayoutData( UIComponentLayoutFactory.createTablePageLayoutData(DL_SEC_HEIGHT));

		TableColumnLayout layout = new TableColumnLayout();
		dls.setLayout(layout);
		mDataLocTableViewer = new TableViewer(pToolkit.createTable(dls, UIComponentLayoutFactory.getFormTableStyle(false)));
		mDataLocTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mDataLocContent = new DataLocTableContent();
		mDataLocTableViewer.getTable().setHeaderVisible(true);
		mDataLocTableViewer.getTable().setLinesVisible(true);
		for (int i = 0; i < DataLocTableContent.COLS; i++) {
			createColumn(i, mDataLocTableViewer, layout, mDataLocContent);
		}
		mDataLocTableViewer.setLabelProvider(mDataLocContent);
		// Rows follow the comparator order of the cached entity set.
		mDataLocTableViewer.setInput(doGetDataLocEntities());

		mDataLocTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				// An empty selection is ignored, so the details panel keeps showing the last
				// entity.
				if(!pEvent.getSelection().isEmpty()){
					IStructuredSelection selection = (IStructuredSelection) pEvent.getSelection();
					IEntity entity = (IEntity) selection.getFirstElement();
					// Column 0 text is the entity's display label, which is passed to the details
					// panel as its title.
					mEntityDashboard.refresh(entity, mDataLocContent.getColumnText(entity, 0));
				}
			}
		});

		return secCompos[0];
	}

	public static GridData makeLayoutData( ) {
		// Fills and grabs horizontal space, is centred vertically, and keeps a minimum width of 10
		// so a short label is not collapsed to nothing.
		GridData data = new GridData( SWT.FILL, SWT.CENTER, true, false );
		data.minimumWidth=10;
		return data;
	}

	/**
	 * Create the selected entity detail section.
	 * @param pParent the parent composite.
	 * @param pToolkit the form toolkit.
	 * @return the section composite.
	 */
	private Composite createSelectedEntityDetailsSection(Composite pParent, FormToolkit pToolkit) {
		Composite[] secCompos = createSection(pParent, pToolkit, Messages.getString("HomeDashboard_SelectedEntityDetailsSection_Label", mLocale)); //$NON-NLS-1$

		Composite selectedEntityComposite = secCompos[1];
		// Two equal-width columns for the widgets the entity dashboard adds.
		GridLayout gridLayout = UIComponentLayoutFactory.createSectionLayout(2, 5);
		gridLayout.makeColumnsEqualWidth = true;
		selectedEntityComposite.setLayout(gridLayout);

		// Shares the page's context, display and cancel action with the details panel.
		mEntityDashboard.createEntityComposite(selectedEntityComposite, pToolkit, mLocale, mDisplay, mDataAccessContext, mCancelAction);
		return secCompos[0];
	}

	/**
	 * Instance shortcut that uses the display captured in createFormContent.
	 */
	private void updateViewer(final TableViewer pViewer, final Object pElement){
		updateViewer(mDisplay, pViewer, pElement);
	}

	/**
	 * Update the given element of a TableViewer, asynchronously
	 * @param pDisplay the display to use to run async
	 * @param pViewer the viewer to update
	 * @param pElement the element to update
	 */
	public static void updateViewer(Display pDisplay, final TableViewer pViewer, final Object pElement){
		// Callable from the job thread; the update runs later on the UI thread. If the control is
		// gone by then, the update is skipped. update(pElement, null) redraws only that row from
		// the label provider.
		pDisplay.asyncExec(new Runnable() {
			@Override
			public void run() {
				if (pViewer.getControl() == null || pViewer.getControl().isDisposed()) {
					return;
				}
				pViewer.update(pElement, null);
			}
		});
	}


	/**
	 * Refresh all the data provided to the table viewer via the content adapters
	 * (tasks metrics, certification activities, logical model entities for which the user has full access).
	 */
	public void refresh() {
		// Runs on the UI thread because it writes widget text directly. Only the background job
		// below does the slow statistics work.
		IAdvancedActivityService service = mDataAccessContext.getActivityService();

		// Task counts are fetched synchronously and only when both an application and an activity
		// service exist; otherwise the labels keep their previous text.
		if(mDataAccessContext.getApplication() != null){
			final String applicationName = mDataAccessContext.getApplication().getName();
			if(service != null){
				mLabelPending.setText(statToString(service.countTasks(applicationName, service.pendingTaskFilter(applicationName))));
				mLabelClaimedByMe.setText(statToString(service.countTasks(applicationName, service.claimedByMeTaskFilter())));
				mLabelClaimedByOthers.setText(statToString(service.countTasks(applicationName, service.claimedByOthersTaskFilter(applicationName))));
				mLabelAllTasks.setText(statToString(service.countTasks(applicationName, service.allActivitiesFilter(applicationName))));
			}
		}



		// Every value is reset to the placeholder, so stale numbers are not shown while the new
		// job runs.
		mLatestBatch.setText(LAZY_STRING);
		mLatestJob.setText(LAZY_STRING);

		mDataCertContent.setValue(LineStatus.IN_PROGRESS, MetricsDashboardPage.LAZY_STRING);
		mDataCertContent.setValue(LineStatus.QUEUED, MetricsDashboardPage.LAZY_STRING);
		mDataCertContent.setValue(LineStatus.RUNNING, MetricsDashboardPage.LAZY_STRING);
		mDataCertContent.setValue(LineStatus.NO_REJECTS, MetricsDashboardPage.LAZY_STRING);
		mDataCertContent.setValue(LineStatus.WITH_REJECTS, MetricsDashboardPage.LAZY_STRING);
		mDataCertContent.setValue(LineStatus.IN_ERROR, MetricsDashboardPage.LAZY_STRING);
		// The true argument also refreshes labels, so the placeholders show at once.
		mDataCertTableViewer.refresh(true);
		// The details panel is emptied here and refilled below if a row is still selected.
		mEntityDashboard.clear();
		// Iterates the logical model's read-authorized entities rather than the cached table set;
		// only entries for entities that are also in the table input get displayed.
		for (IEntity entity : mDataAccessContext.getLogicalModel().getEntities()) {
			if(mDataAccessContext.getLogicalModelSecurityProvider().isReadAuthorized(entity)){
				mDataLocContent.setValue(entity, MetricsDashboardPage.LAZY_STRING_CONTENT);
			}
		}
		mDataLocTableViewer.refresh(true);
		// Reselecting is not needed: the current selection is fed back to the cleared details
		// panel.
		IStructuredSelection selection = (IStructuredSelection) mDataLocTableViewer.getSelection();
		if(!selection.isEmpty()){
			IEntity entity = (IEntity) selection.getFirstElement();
			mEntityDashboard.refresh(entity, mDataLocContent.getColumnText(entity, 0));
		}

		// Cancel the previous statistic computation job
		cancel();

		// recompute statistics
		mGlobalJob = new org.eclipse.core.runtime.jobs.Job("Statistics") { //$NON-NLS-1$

			// The job framework calls this when the job is cancelled; the data manager is then
			// asked to cancel work on the thread running this job.
			@Override
			protected void canceling() {
				super.canceling();
				mDataAccessContext.getDataManager().cancel(mGlobalJob.getThread());
			}

			@Override
			protected IStatus run(IProgressMonitor pMonitor) {
				// The cancel button is enabled on the UI thread while the job runs.
				mDisplay.asyncExec(new Runnable() {
					@Override
					public void run() {
						mCancelAction.activateCancel();
					}
				});

				try {
					// First: data certification statistics
					final IDataCertificationStatistics certifStats = mDataAccessContext.getStatisticsService().computeDataCertificationStatistics();

					// These writes happen on the job thread; the synchronized map makes them
					// visible when the UI thread refreshes the table.
					mDataCertContent.setValue(LineStatus.IN_PROGRESS, statToString(certifStats.getInProgressLoads()));
					mDataCertContent.setValue(LineStatus.QUEUED, statToString(certifStats.getQueuedJobs()));
					mDataCertContent.setValue(LineStatus.RUNNING, statToString(certifStats.getRunningJobs()));
					mDataCertContent.setValue(LineStatus.NO_REJECTS, statToString(certifStats.getSuccessfulJobsNoRejects()));
					mDataCertContent.setValue(LineStatus.WITH_REJECTS, statToString(certifStats.getSuccessfulJobsWithRejects()));
					mDataCertContent.setValue(LineStatus.IN_ERROR, statToString(certifStats.getErrorJobs()));

					// Widget changes are posted to the UI thread. SafeRunnable handles an
					// exception from them, for example from a disposed widget, instead of letting
					// it escape the event loop.
					mDisplay.asyncExec(new Runnable() {
						@Override
						public void run() {
							SafeRunnable.run(new SafeRunnable() {
								@Override
								public void run() throws Exception {
									mLatestBatch.setText(statToString(certifStats.getLatestBatchID()));
									mLatestJob.setText(certifStats.getLatestBatchJobName());
									mDataCertTableViewer.refresh(true);
								}
							});
						}
					});
					// Checked once after the certification block, before the per-entity loop
					// starts.
					if(pMonitor.isCanceled()){
						return Status.CANCEL_STATUS;
					}


					// Second: data location
					for (IEntity entity : doGetDataLocEntities()) {
						// Statistics come from the details panel's lookup. Each getter is followed
						// by a cancellation check, so a cancel stops within one value.
						final IEntityStatistics entityStats = mEntityDashboard.getEntityStatistics(entity);
						List<String> stats = new ArrayList<String>();
						// The order of these additions must match columns 1 to 5 (golden, master,
						// batch size, source rejects, post rejects). For example, column 3 reads
						// index 2, which is the latest batch's source record count.
						stats.add(statToString(entityStats.getGoldenRecords()));
						if(pMonitor.isCanceled()){
							return Status.CANCEL_STATUS;
						}
						stats.add(statToString(entityStats.getMasterRecords()));
						if(pMonitor.isCanceled()){
							return Status.CANCEL_STATUS;
						}
						stats.add(statToString(entityStats.getLatestBatchSourceRecords()));
						if(pMonitor.isCanceled()){
							return Status.CANCEL_STATUS;
						}
						stats.add(statToString(entityStats.getLatestBatchSourceRejects()));
						if(pMonitor.isCanceled()){
							return Status.CANCEL_STATUS;
						}
						stats.add(statToString(entityStats.getLatestBatchPostRejects()));
						// The list is stored only once all five values exist; an entity
						// interrupted midway keeps its placeholder list.
						mDataLocContent.setValue(entity, stats);
						// Only this entity's row is redrawn, so rows fill in one by one as their
						// statistics arrive.
						updateViewer(mDataLocTableViewer, entity);
						if(pMonitor.isCanceled()){
							return Status.CANCEL_STATUS;
						}
					}
				} catch (OperationCanceledException e) {
					//This will happen on refresh or dispose
					sLogger.info("Operation cancelled ", e); //$NON-NLS-1$
					// Cancellation that the data layer raises as an exception ends the job with
					// the same cancel status as the monitor checks.
					return Status.CANCEL_STATUS;
				} catch (BadSqlGrammarException e) {
					// A SQL grammar error ends the job with an ERROR status that carries the
					// exception's message.
					return new Status(IStatus.ERROR, "com.drarara.ui.platform.data", e.getLocalizedMessage(), e); //$NON-NLS-1$
				} finally {
					// Runs on every exit, including the early cancel returns, so the cancel button
					// is always disabled again.
					mDisplay.asyncExec(new Runnable() {
						@Override
						public void run() {
							mCancelAction.deactivateCancel();
						}
					});
				}
				// Reached only when both the certification block and the entity loop complete
				// without cancellation.
				return Status.OK_STATUS;
			}
		};
		// Every job gets the same rule instance before it is scheduled.
		mGlobalJob.setRule(mGlobalRule);
		mGlobalJob.schedule();

	}

	private String statToString(Object pStat) {
		// Formats a value in the page's locale.
		return statToString(pStat, mLocale);
	}

	public static String statToString(Object pStat, Locale pLocale) {
		// The service's NO_DATA_YET marker and the literal "NO_BATCH_YET" both map to one
		// localized message; null and every other value go to the standard formatter for the
		// locale.
		if(pStat != null && (IDataStatisticsService.NO_DATA_YET.equals(pStat) || "NO_BATCH_YET".equals(pStat))){ //$NON-NLS-1$
			return Messages.getString("HomeDashboard_NoBatchYet", pLocale); //$NON-NLS-1$
		}
		return new StandardLabelProviderSupport().getTextForValue(pStat, pLocale);
	}


	/**
	 * Two-column certification table. Column 0 looks up a label from I18NKEY plus the enum name
	 * (QUEUED gives "HomeDashboard_DataCertRow_QUEUED"), and column 1 shows the stored value, or
	 * null if none was set.
	 */
	private class DataCertTableContent extends LabelProvider implements ITableLabelProvider, IColumnHeaderProvider {
		private static final String I18NKEY = "HomeDashboard_DataCertRow_"; //$NON-NLS-1$
		/**
		 * Synchronized because the job thread writes while the UI thread reads.
		 */
		private Map<Object, String> mValues = Collections.synchronizedMap(new HashMap<Object, String>());
		private static final int COLS = 2;
		@Override
		public String getColumnHeader(int pCol) {
			// Any index other than 0 gets the jobs header.
			if(pCol == 0){
				return Messages.getString("HomeDashboard_DataCertCol_Status", mLocale); //$NON-NLS-1$
			}
			return Messages.getString("HomeDashboard_DataCertCol_Jobs", mLocale); //$NON-NLS-1$
		}

		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {
			if(pColumnIndex == 0){
				return Messages.getString(I18NKEY+pElement.toString(), mLocale);
			}
			// The stored string, which may be the placeholder or a formatted statistic.
			return mValues.get(pElement);

		}

		public void setValue(Object pKey, String pVal){
			mValues.put(pKey, pVal);
		}

		@Override
		public int getColumnWeight(int pCol) {
			// Both columns have equal weight, so each takes half the table width.
			return 50;
		}
	}

	/**
	 * Six-column data location table: column 0 is the entity label with its icon, and columns 1 to
	 * 5 come from the entity's stored list of five strings.
	 */
	private class DataLocTableContent extends LabelProvider implements ITableLabelProvider, IColumnHeaderProvider {
		/**
		 * Synchronized for the same reason as the certification map: the job writes and the UI
		 * reads.
		 */
		private Map<IEntity, List<String>> mValues = Collections.synchronizedMap(new HashMap<IEntity, List<String>>());
		private static final int COLS = 6;
		@Override
		public String getColumnHeader(int pCol) {
			// The default branch covers column 5 and any higher index.
			switch (pCol) {
			case 0: 	return Messages.getString("HomeDashboard_DataLocCol_Entity", mLocale); //$NON-NLS-1$
			case 1: 	return Messages.getString("HomeDashboard_DataLocCol_Golden", mLocale); //$NON-NLS-1$
			case 2: 	return Messages.getString("HomeDashboard_DataLocCol_Master", mLocale); //$NON-NLS-1$
			case 3: 	return Messages.getString("HomeDashboard_DataLocCol_BatchSize", mLocale); //$NON-NLS-1$
			case 4: 	return Messages.getString("HomeDashboard_DataLocCol_BatchRejectsSource", mLocale); //$NON-NLS-1$
			default: 	return Messages.getString("HomeDashboard_DataLocCol_BatchRejectsPost", mLocale); //$NON-NLS-1$
			}
		}

		@Override
		public Image getColumnImage(Object pElement, int pColumnIndex) {
			if(pColumnIndex == 0){
				return DataIcons.ENTITY.getImage();
			}
			return null;
		}

		@Override
		public String getColumnText(Object pElement, int pColumnIndex) {
			if(pColumnIndex == 0){
				// The entity label comes from the model's label provider in the page locale.
				return mDataAccessContext.getDataAccessModel().getModel().getLabelProvider().getLabel(pElement, mLocale);
			}
			List<String> val = mValues.get(pElement);
			if(val != null){
				// Columns are shifted by one, because the list holds no value for the entity
				// column.
				return val.get(pColumnIndex-1);
			}
			// With no stored list, LabelProvider.getText gives the element's string form.
			return this.getText(pElement);

		}

		public void setValue(IEntity pKey, List<String> pVal){
			mValues.put(pKey, pVal);
		}

		@Override
		public int getColumnWeight(int pCol) {
			// All six columns share the table width equally.
			return 20;
		}
	}

	/**
	 * Opens an activity list editor for the task type bound to the button that was pressed.
	 */
	private class ActivitySelectionAdapter extends SelectionAdapter {

		private TaskType mTaskType;
		private ActivitySelectionAdapter(TaskType pTaskType) {
			mTaskType = pTaskType;
		}
		@Override
		public void widgetSelected(SelectionEvent pE) {
			// A new ActivityList is built on each click from the current activity service and
			// application name.
			ActivityList activityList = new ActivityList(mDataAccessContext.getActivityService(),
					mTaskType,mDataAccessContext.getApplication().getName());
			ActivityEditorsUtil.openActivityListEditor(getEditor().getSite().getPage(),
					activityList, getEditorInput().getDataUIContext());
		}

	}

	@Override
	public void dispose() {
		cancel();
		super.dispose();
	}

	@Override
	public void cancel() {
		if(mGlobalJob != null){
			mGlobalJob.cancel();
		}
	}

}
