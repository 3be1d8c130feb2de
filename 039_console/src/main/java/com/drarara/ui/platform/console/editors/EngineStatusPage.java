/*
 * Shows the live state of the managed engine on a form page: two job counters, a tree of parts
 * with a suspend-on-error checkbox column, and start, stop, save and refresh toolbar entries.
 * createFormContent builds the widgets, the label provider and the actions, then calls
 * refresh(false). That call reloads the engine configuration, takes the engine interface when the
 * engine is started, and passes it to fireEngineChange, which fills the counters, enables the
 * actions and sets the tree input. Checkbox edits change the shared configuration dictionary in
 * memory and mark the editor dirty, and save writes that dictionary back.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.config.EngineConfiguration;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.IManagedEnginePart;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.management.osgi.OsgiManager;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.views.AbstractDomainNavigatorView;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.console.ConsoleUIPlugin;
import com.drarara.ui.platform.console.actions.StartComponentAction;
import com.drarara.ui.platform.console.actions.StopComponentAction;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.ManagedEngineContentProvider;
import com.drarara.ui.platform.console.jfaceproviders.ManagedEngineLabelProvider;
import com.drarara.ui.platform.console.jfaceproviders.comparer.ManagedEngineComparer;
import com.drarara.ui.platform.console.services.ManagedServices;
import com.drarara.ui.platform.product.SessionContext;

import java.io.IOException;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Locale;
import java.util.UUID;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public class EngineStatusPage extends FormPage implements IRefreshable {
	private TreeViewer mViewer;
	/**
	 * Engine interface that serves as both the tree input and the source of the counters. It is
	 * null while the engine is not started, and every refresh path treats null as "no engine".
	 */
	private IManagedEnginePart mCurrentEnginePart = null;

	private Label mQueuedJobsLabel;
	private Label mExecutingJobsLabel;

	private IToolBarManager mToolbarManager;

	private StartComponentAction mStartBundleAction;
	private StopComponentAction mStopBundleAction;
	/**
	 * Locale of the current RWT session, read once when the page is constructed and used for each
	 * message lookup in the form.
	 */
	private Locale mLocale = RWT.getLocale();
	/**
	 * Configuration dictionary keyed by part full name. Each refresh replaces it with a fresh
	 * load, the checkbox column edits it in place, and save writes it back, so a refresh before
	 * save drops any checkbox changes.
	 */
	private Dictionary<String, Object> mConfigurationProperties;

	/**
	 * Reads and writes the whole configuration set through the shared ConfigurationHelper. In both
	 * directions this page wraps an IOException in an IllegalStateException.
	 */
	private final EngineConfiguration engineConfiguration = new EngineConfiguration(
			ConfigurationHelper.instance());


	public EngineStatusPage(final FormEditor editor, final String id,
			final String title) {
		super(editor, id, title);
	}

	/**
	 * Keeps the expanded tree paths but drops the selection, since fireEngineChange replaces the
	 * viewer input.
	 */
	@Override
	public void refresh() {
		mViewer.setSelection(StructuredSelection.EMPTY);
		this.refresh(true);
	}

	/**
	 * Waits three seconds on the calling thread and then runs a full refresh. An interrupt ends
	 * the wait early, and the refresh still runs.
	 */
	public void refresh(final IManagedEnginePart pPart) {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			// Do nothing
		}
		this.refresh();
	}
	
	private void refresh(boolean pRestoreState){
		try {
			// The configuration is loaded before the label provider is updated, so the
			// suspend-on-error column reads the fresh values.
			mConfigurationProperties = engineConfiguration.getAllConfigurations();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		mLabelProvider.setConfigurationProperties(mConfigurationProperties);
		final IMonitorableComponent<IManagedEnginePart> monitorable = ManagedServices
				.instance().getMonitorableEngine();
		// A started engine supplies its managed interface, and this page registers itself on it as
		// an adaptable under its own class. A stopped engine leaves the page with no input.
		if (monitorable.isStarted()) {
			this.mCurrentEnginePart = monitorable.getManagedInterface();
			this.mCurrentEnginePart.registerAdaptable(EngineStatusPage.class,
					this);
		} else {
			this.mCurrentEnginePart = null;
		}
		this.fireEngineChange(pRestoreState);
	}

	private void fireEngineChange(boolean pRestoreState) {
		// Expanded paths are captured before setInput because setting a new input rebuilds the
		// tree. They are reapplied afterwards, with elements matched through the viewer's
		// comparer.
		TreePath[] expansion = null;
		if(pRestoreState){
			expansion = this.mViewer.getExpandedTreePaths();
		}
		if (this.mCurrentEnginePart == null) {

			// No engine: reset the counters, only starting is possible
			this.mQueuedJobsLabel.setText(Long.toString(0));
			this.mExecutingJobsLabel.setText(Long.toString(0));

			this.mStartBundleAction.setEnabled(this.isWriteAuthorized());
			// With no engine, stop is always disabled whatever the user's rights, and start
			// depends only on write access.
			this.mStopBundleAction.setEnabled(isWriteAuthorized() && false);

		} else {

			// First fill the labels
			final ComponentStatus status = this.mCurrentEnginePart
					.getComponentStatus();
			this.mQueuedJobsLabel
					.setText(Long.toString(this.mCurrentEnginePart
							.getQueuedJobs()));
			this.mExecutingJobsLabel.setText(Long
					.toString(this.mCurrentEnginePart.getExecutingJobs()));
			// Then activate start and stop buttons
			final boolean running = ComponentStatus.RUNNING.equals(status);
			// An authorized user gets exactly one of the two actions: stop when the status is
			// RUNNING, start for any other status. Without write access, neither is enabled.
			this.mStopBundleAction.setEnabled(this.isWriteAuthorized()
					&& running);
			this.mStartBundleAction.setEnabled(this.isWriteAuthorized()
					&& !running);

		}

		this.mViewer.setInput(this.mCurrentEnginePart);
		// Restoring is skipped on the first fill from createFormContent, where the auto-expand
		// level of 2 decides what is open.
		if(pRestoreState){
			this.mViewer.setExpandedTreePaths(expansion);
		}
	}

	/**
	 * Write access means the APP_MANAGEMENT privilege at READ_WRITE. It is evaluated anew on every
	 * call, and it gates the actions, checkbox editing and save.
	 */
	private boolean isWriteAuthorized() {

		return new SecurityContextHelper(CoreServicesLocator.instance()
				.getPlatformAuthorizationsProvider()).isAuthorized(
				PlatformPriv.APP_MANAGEMENT, PlatformAccessType.READ_WRITE);
	}

	/**
	 * Created in createFormContent. refresh(boolean) pushes each newly loaded configuration into
	 * it, so it must exist before the first refresh.
	 */
	private ManagedEngineLabelProvider mLabelProvider;
	/**
	 * Builds the page top to bottom. The counter labels, the label provider and both actions are
	 * created before refresh(false), because refresh and fireEngineChange dereference all of them.
	 */
	@Override
	protected void createFormContent(final IManagedForm managedForm) {

		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		this.mToolbarManager = form.getToolBarManager();
		form.setText(Messages.getString("EngineStatusPage_EngineStatus", mLocale)); //$NON-NLS-1$
		Composite body = form.getBody();
		toolkit.decorateFormHeading(form.getForm());

		GridLayout globalGridLayout = new GridLayout();
		globalGridLayout.numColumns = 1;
		body.setLayout(globalGridLayout);

		// Overall engine status section
		Section sectionOverall = toolkit.createSection(body,
				Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		sectionOverall.setExpanded(true);
		sectionOverall.setText(Messages.getString(
				"EngineStatusPage_EngineOverview", mLocale)); //$NON-NLS-1$
		sectionOverall.setLayoutData(UIComponentLayoutFactory
				.createSectionLayoutData());
		final Composite overallComposite = toolkit
				.createComposite(sectionOverall);
		sectionOverall.setClient(overallComposite);
		// Two-column grid, so each caption label sits beside its value label.
		overallComposite.setLayout(UIComponentLayoutFactory
				.createSectionLayout(2, 5));

		Label label = toolkit.createLabel(overallComposite,
				Messages.getString("EngineStatusPage_QueudJobs", mLocale)); //$NON-NLS-1$
		DrararaFormColors.customizeFormLabel(label);
		label.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
		this.mQueuedJobsLabel = toolkit.createLabel(overallComposite, ""); //$NON-NLS-1$
		this.mQueuedJobsLabel.setLayoutData(UIComponentLayoutFactory
				.createFieldEditorLayoutData());

		label = toolkit.createLabel(overallComposite,
				Messages.getString("EngineStatusPage_ExecutingJobs", mLocale)); //$NON-NLS-1$
		label.setLayoutData(UIComponentLayoutFactory.createLabelLayoutData());
		DrararaFormColors.customizeFormLabel(label);
		this.mExecutingJobsLabel = toolkit.createLabel(overallComposite, ""); //$NON-NLS-1$
		this.mExecutingJobsLabel.setLayoutData(UIComponentLayoutFactory
				.createFieldEditorLayoutData());

		final Section section = toolkit.createSection(body, Section.TITLE_BAR
				| Section.TWISTIE | Section.EXPANDED);
		section.setExpanded(true);
		section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		section.setText(Messages.getString(
				"EngineStatusPage_EngineClustAndQueues", mLocale)); //$NON-NLS-1$

		final Composite tableComposite = toolkit.createComposite(section);
		section.setClient(tableComposite);
		// SWT.SINGLE limits selection to one element, which matches the double-click handler
		// reading only the first selected element.
		this.mViewer = new TreeViewer(toolkit.createTree(tableComposite,
				SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION));

		this.mViewer.getTree().setHeaderVisible(true);
		this.mViewer.getTree().setLinesVisible(true);

			
		TreeColumnLayout layout = new TreeColumnLayout();
		tableComposite.setLayout(layout);
		
		// The order matters: initColumns puts the checkbox editor on the last header, so
		// suspend-on-error must stay last.
		initColumns(new String[]{Messages.getString("ManagedEngineLabelProvider_ClusterQueueName", mLocale), 
		Messages.getString("ManagedEngineLabelProvider_Status", mLocale), 
		Messages.getString("ManagedEngineLabelProvider_QueuedJobs", mLocale), 
		Messages.getString("ManagedEngineLabelProvider_ExecutingJobs", mLocale), 
		Messages.getString("ManagedEngineLabelProvider_SuspendOnError", mLocale)}, layout);

		this.mViewer.setContentProvider(new ManagedEngineContentProvider());
		this.mLabelProvider = new ManagedEngineLabelProvider();
		this.mViewer.setLabelProvider(mLabelProvider);
		// The comparer defines element identity for the viewer. This matters when the input is
		// replaced and expansion or updates must find the new objects.
		this.mViewer.setComparer(new ManagedEngineComparer());
		// Sorts parts by full name ignoring case, so "queueB" sorts after "QueueA".
		this.mViewer.setComparator(new ViewerComparator() {
			@Override
			public int compare(final Viewer viewer, final Object e1,
					final Object e2) {

				if (e1 instanceof IManagedEnginePart
						&& e2 instanceof IManagedEnginePart) {
					
					return ((IManagedEnginePart) e1).getFullName()
							.compareToIgnoreCase(((IManagedEnginePart) e2).getFullName());
				} else {
					return 1;
				}
			}
		});

		this.getSite().setSelectionProvider(this.mViewer);
		// Add context menu support
		final MenuManager menuManager = new MenuManager();
		// The menu is emptied before each display, so the contributions registered under the popup
		// id are added afresh every time.
		menuManager.setRemoveAllWhenShown(true);
		this.mViewer.getControl().setMenu(
				menuManager.createContextMenu(this.mViewer.getControl()));
		this.getSite().registerContextMenu("com.drarara.popup.edit",
				menuManager, this.mViewer);

		// Create toolbar
		this.mToolbarManager.markDirty();
		// Stop action
		mStopBundleAction = new StopComponentAction(
				"drarara.platform.engine", this,
				StartComponentAction.ComponentType.SERVICE);
		// After the normal start, this subclass also restarts the OSGi service
		// "drarara.integration.poller" through the plugin's OsgiManager.
		this.mStartBundleAction = new StartComponentAction(
				"drarara.platform.engine", this,
				StartComponentAction.ComponentType.SERVICE) {

			@Override
			public void run() {
				super.run();
				final OsgiManager manager = ConsoleUIPlugin.instance()
						.getOsgiManager();
					manager.restartService("drarara.integration.poller");
			}

		};

		this.mToolbarManager.add(this.mStopBundleAction);
		this.mToolbarManager.add(this.mStartBundleAction);

		this.mToolbarManager.add(new Separator());
		// Toolbar push button bound to the workbench save command.
		this.mToolbarManager.add(AbstractDomainNavigatorView
				.createCommandItem(
						"com.drarara.editorbar.saveToolItem",//$NON-NLS-1$
						"org.eclipse.ui.file.save", //$NON-NLS-1$
						com.drarara.ui.platform.commons.i18n.Messages
								.getString("WorkbenchToolbarsFactory_SaveCmd", //$NON-NLS-1$
										RWT.getLocale()),
						null, SWT.PUSH));

		// Refresh
		final RefreshAction action = new RefreshAction(this);
		final ActionContributionItem contrib = new ActionContributionItem(
				action);
		
		// Set before refresh(false), which is the first setInput, so the first two levels open on
		// the initial fill.
		this.mViewer.setAutoExpandLevel(2);
		this.refresh(false);
		this.mToolbarManager.add(contrib);
		// Forces the toolbar to rebuild so the refresh item added after the first fill shows with
		// the others.
		this.mToolbarManager.update(true);
		
		this.mViewer.addDoubleClickListener(new IDoubleClickListener() {
			
			@Override
			public void doubleClick(DoubleClickEvent pEvent) {
				ISelection selection = pEvent.getSelection();
				if (!selection.isEmpty()){
					Object selected = ((IStructuredSelection)selection).getFirstElement();
					// Only a part whose status is SUSPENDED reacts. Its suspended execution log
					// UUID is looked up as a JobLog by InternalID inside a repository work unit
					// opened for the current user.
					if (selected instanceof IManagedEnginePart && IManagedEnginePart.PartStatus.SUSPENDED.equals(((IManagedEnginePart)selected).getPartStatus())){
						String user = SessionContext.instance()
								.getCurrentUser();
						final WorkUnitMgr mgr = ManagedServices.instance().getDomainManager()
								.createWorkUnitMgr(RepositoryRealm.REALM_ID);
						final WorkUnit wu = mgr.createWorkUnit(user, null);
						try{
							UUID logUUID = ((IManagedEnginePart)selected).getSuspendedExecutionLog(); 
							Collection<JobLog> col = wu.getObjects(JobLog.class, new PropFilter("InternalID", PropFilter.Operator.EQUALS, logUUID));
							// No match does nothing, more than one match throws, and exactly one
							// opens its editor. The finally block closes the work unit in every
							// case.
							if (!col.isEmpty()){
								if (col.size() > 1){
									throw new IllegalStateException("Job Log UUID should be unique "+logUUID);
								}
								MDAEditorUtility.openEditorPage((IDomainSubject) col.iterator().next(), getSite());
							}
						}finally{
							wu.close();
						}
					}
				}
			}
		});
	}
	
	
	private TreeViewerColumn createColumn(String pLabel){
		TreeViewerColumn column = new TreeViewerColumn(mViewer, SWT.NONE);
		column.getColumn().setText(pLabel);
		column.getColumn().setMoveable(true);
		column.getColumn().setResizable(true);
		
		return column;
	}
	
	
	/**
	 * The first column is 300 pixels wide, and each later column is 100. With five headers, the
	 * loop builds indices 1 to 3, and index 4 becomes the checkbox column.
	 */
	private void initColumns(String[] pColHeaders, TreeColumnLayout pLayout){
		TreeViewerColumn column = createColumn(pColHeaders[0]);
		pLayout.setColumnData(column.getColumn(), new ColumnPixelData(300, true, true));

		for (int i = 1; i < pColHeaders.length -1; i++) {
			
			column = createColumn(pColHeaders[i]);
			pLayout.setColumnData(column.getColumn(), new ColumnPixelData(100, true, true));
		}
		
		TreeViewerColumn checkColumn = createColumn(pColHeaders[pColHeaders.length -1]);
		pLayout.setColumnData(checkColumn.getColumn(), new ColumnPixelData(100, true, true));
		checkColumn.setEditingSupport(new CheckEditingSupport((TreeViewer) checkColumn.getViewer()));
	}


	/**
	 * Writes the in-memory dictionary only for users with write access, and otherwise returns
	 * without writing. An IOException becomes an IllegalStateException.
	 */
	public void save() {
		if (isWriteAuthorized()) {
			try {
				engineConfiguration.setAllConfigurations(mConfigurationProperties);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Checkbox editing for the suspend-on-error column. One CheckboxCellEditor instance is shared
	 * by every row.
	 */
	private final class CheckEditingSupport extends EditingSupport {
		private CheckboxCellEditor mEditor;
		private CheckEditingSupport(final TreeViewer pViewer) {
			super(pViewer);
			mEditor = new CheckboxCellEditor(pViewer.getTree());
		}

		@Override
		protected void setValue(final Object pElement, final Object pValue) {
			final IManagedEnginePart part = (IManagedEnginePart) pElement;
			// The value is stored under the part's full name and copied to each part from
			// getOwnedParts, so toggling a parent sets the same flag on the parts it owns. Each
			// changed element is redrawn, then the editor is marked dirty.
			mConfigurationProperties.put(part.getFullName(), pValue);
			getViewer().update(part, null);
			Collection<IManagedEnginePart> children = part.getOwnedParts();
			if (children != null){
				for (IManagedEnginePart iManagedEnginePart : children) {
					mConfigurationProperties.put(iManagedEnginePart.getFullName(), pValue);
					getViewer().update(iManagedEnginePart, null);
		
				}
			}
			((EngineStatusEditor)EngineStatusPage.this.getEditor()).setDirty(true);
		}

		@Override
		protected Object getValue(final Object pElement) {
			final IManagedEnginePart part = (IManagedEnginePart) pElement;
			// The shown state is derived from the dictionary through
			// EngineConfiguration.isSuspendOnError, not read from the part itself.
			return	EngineConfiguration.isSuspendOnError(part.getFullName(), mConfigurationProperties);
		}

		@Override
		protected CellEditor getCellEditor(final Object pElement) {
			return mEditor;
		}

		@Override
		protected boolean canEdit(final Object pElement) {
			// A cell is editable only for engine parts and only with write access, and this is
			// checked on every edit attempt.
			if ((pElement instanceof IManagedEnginePart && isWriteAuthorized())) {
				return true;
			} else {
				return false;
			}
		}
	}
}
