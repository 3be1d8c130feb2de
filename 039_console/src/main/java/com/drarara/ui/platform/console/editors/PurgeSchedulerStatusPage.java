/*
 * Shows and edits the purge scheduler's OSGi configuration as a table with one row per data
 * branch. `refresh` reloads the configuration dictionary for "drarara.platform.scheduler.purge",
 * hands it to the label provider and sets it as the viewer input. The two checkbox columns, the
 * add wizard, the delete action and the double-click wizard all change that same shared dictionary
 * in place and mark the editor dirty. `save` then writes the whole dictionary back through the
 * OSGi `Configuration`. `createFormContent` must run before any other `refresh`, because `refresh`
 * uses the viewer, the label provider and the start/stop actions it creates.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.mdm.integration.purge.IPurgeScheduler;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.management.config.PurgeSchedulerConfigurationHelper;
import com.drarara.platform.management.monitoring.ComponentStatus;
import com.drarara.platform.management.monitoring.IMonitorableComponent;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.editors.AbstractDirtyOnDatabindingFormEditory;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.actions.StartComponentAction;
import com.drarara.ui.platform.console.actions.StopComponentAction;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.jfaceproviders.PurgeSchedulerConfigurationContentProvider;
import com.drarara.ui.platform.console.jfaceproviders.PurgeSchedulerConfigurationLabelProvider;
import com.drarara.ui.platform.console.jfaceproviders.comparer.DataBranchComparator;
import com.drarara.ui.platform.console.jfaceproviders.items.DataBranchID;
import com.drarara.ui.platform.console.services.ManagedServices;
import com.drarara.ui.platform.console.wizards.DefinePurgeSchedulerWizard;
import com.drarara.platform.product.ApplicationContext;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.osgi.service.cm.Configuration;

public class PurgeSchedulerStatusPage extends FormPage implements IRefreshable {

	private TableViewer mTableViewer;
	private IToolBarManager mToolbarManager;
	private StartComponentAction mStartBundleAction;
	private StopComponentAction mStopBundleAction;
	private Locale mLocale = RWT.getLocale();
	/**
	 * This dictionary is shared by every editing path and replaced on each `refresh`, so a refresh
	 * before saving discards unsaved edits.
	 */
	private Dictionary<String, Object> mConfigurationProperties;
	private PurgeSchedulerConfigurationLabelProvider mLabelProvider;
	private PurgeSchedulerConfigurationContentProvider mContentProvider;

	public PurgeSchedulerStatusPage(FormEditor pEditor, String pId, String pTitle) {
		super(pEditor, pId, pTitle);
	}

	@Override
	public void refresh() {

		// Get the purge scheduler monitorable component and hide/show relevant actions
		IMonitorableComponent<IPurgeScheduler> monitorablePurgeScheduler = ManagedServices.instance().getMonitorablePurgeScheduler();
		// A null monitorable component leaves only start available, and only to users with write
		// access on the platform engine.
		if(monitorablePurgeScheduler==null) {
			// Bundle is stopped - disable stop button
			mStartBundleAction.setEnabled(isStartAuthorized());
			mStopBundleAction.setEnabled(false);
		} else {
			// Bundle is started - enable buttons according to its status
			ComponentStatus status = monitorablePurgeScheduler.getManagedInterface().getStatus();
			// An authorised user with a RUNNING scheduler gets stop enabled and start disabled,
			// and any other status gives the reverse. An unauthorised user gets both disabled,
			// because stop uses the same privilege check.
			mStartBundleAction.setEnabled(isStartAuthorized() && !ComponentStatus.RUNNING.equals(status));
			mStopBundleAction.setEnabled(isStartAuthorized() && ComponentStatus.RUNNING.equals(status));
		}

		//refresh table
		try {
			// The fresh dictionary reaches the label provider before `setInput`, so the
			// re-rendered labels read the reloaded values rather than the previous ones.
			this.mConfigurationProperties = ConfigurationHelper.getOsgiConfigurationProperties("drarara.platform.scheduler.purge", true);
			this.mLabelProvider.setConfigurationProperties(this.mConfigurationProperties);
		} catch (IOException ex) {
			// Failing to read the configuration is rethrown unchecked, so a refresh never leaves
			// the table on a half-loaded dictionary.
			throw new IllegalStateException(ex);
		}
		mTableViewer.setInput(this.mConfigurationProperties);
	}

	/**
	 * Returns true only for READ_WRITE access on PLATFORM_ENGINE; every other access type returns
	 * false.
	 */
	private boolean isStartAuthorized() {
		if (ApplicationContext.instance().getPlatformUser().getAccessType(
				IDrararaPlatformUser.PlatformPriv.PLATFORM_ENGINE) == IDrararaPlatformUser.PlatformAccessType.READ_WRITE) {

			return true;
		}
		return false;
	}

	@Override
	protected void createFormContent(IManagedForm pManagedForm) {

		FormToolkit lToolkit = pManagedForm.getToolkit();
		ScrolledForm lForm = pManagedForm.getForm();
		mToolbarManager = lForm.getToolBarManager();

		lForm.setText(Messages.getString("PurgeSchedulerStatusPage_SchedulerStatus", mLocale));
		Composite lFormBody = lForm.getBody();
		lToolkit.decorateFormHeading(lForm.getForm());
		GridLayout globalGridLayout = new GridLayout();
		globalGridLayout.numColumns = 1;
		lFormBody.setLayout(globalGridLayout);

		// Table composite
		Composite tableComposite = lToolkit.createComposite(lFormBody);
		GridData gdForm = UIComponentLayoutFactory.createEditorFillGridData();
		tableComposite.setLayoutData(gdForm);

		// Table
		Table table = lToolkit.createTable(tableComposite, UIComponentLayoutFactory.getFormTableStyle(true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		this.mTableViewer = new TableViewer(table);
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComposite.setLayout(tableColumnLayout);

		// Columns are created in this order: active flag, data edition name, cron, purge
		// repository flag. The label provider presumably maps column indexes in the same order.
		TableViewerColumn boolColumn4 = new TableViewerColumn(mTableViewer, SWT.NONE);
		boolColumn4.getColumn().setMoveable(true);
		boolColumn4.getColumn().setResizable(true);

		boolColumn4.getColumn().setText(Messages.getString("PurgeSchedulerStatusPage_ActiveColumn", mLocale));
		// Editing the active flag writes the boolean into the shared dictionary for this row's
		// location and branch, marks the editor dirty and redraws only that row.
		boolColumn4.setEditingSupport(
				new EditingSupport(mTableViewer) {

					private CheckboxCellEditor mCellEditor;

					{
						mCellEditor = new CheckboxCellEditor(mTableViewer.getTable());
					}

					@Override
					protected void setValue(Object pElement, Object pValue) {
						DataBranchID dataBranchID = (DataBranchID)pElement;
						PurgeSchedulerConfigurationHelper.setActive(
								 ((Boolean)pValue),
								 dataBranchID.getDataLocationName(),
								 dataBranchID.getDataBranchID(),
								 mConfigurationProperties);
							((AbstractDirtyOnDatabindingFormEditory)getEditor()).setDirty(true);
							mTableViewer.update(pElement, null);
					}

					@Override
					protected Object getValue(Object pElement) {
						DataBranchID dataBranchID = (DataBranchID)pElement;
						Boolean active = PurgeSchedulerConfigurationHelper.isActive(
								dataBranchID.getDataLocationName(),
								dataBranchID.getDataBranchID(),
								mConfigurationProperties);
						// A branch with no stored active flag shows as unchecked.
						if (active==null) {
							active = false;
						}
						return active;
					}

					@Override
					protected CellEditor getCellEditor(Object pElement) {
						return mCellEditor;
					}

					@Override
					protected boolean canEdit(Object pElement) {
						return true;
					}
				});

		TableViewerColumn nameColumn = new TableViewerColumn(mTableViewer, SWT.NONE);
		nameColumn.getColumn().setMoveable(true);
		nameColumn.getColumn().setResizable(true);
		nameColumn.getColumn().setText(Messages.getString("PurgeSchedulerStatusPage_DataEditionColumn", mLocale)); //$NON-NLS-1$

		TableViewerColumn idColumn = new TableViewerColumn(mTableViewer, SWT.NONE);
		idColumn.getColumn().setMoveable(true);
		idColumn.getColumn().setResizable(true);
		idColumn.getColumn().setText(com.drarara.ui.platform.commons.i18n.Messages.getString("pollerTypeCron_Label", mLocale)); //$NON-NLS-1$

		TableViewerColumn intColumn3 = new TableViewerColumn(mTableViewer, SWT.NONE);
		intColumn3.getColumn().setMoveable(true);
		intColumn3.getColumn().setResizable(true);
		intColumn3.getColumn().setText(Messages.getString("PurgeSchedulerStatusPage_PurgeRepoColumn", mLocale)); //$NON-NLS-1$
		// The purge-repository checkbox works like the active column but stores the
		// purge-repository-logs flag instead.
		intColumn3.setEditingSupport(
				new EditingSupport(mTableViewer) {

					private CheckboxCellEditor mCellEditor;

					{
						mCellEditor = new CheckboxCellEditor(mTableViewer.getTable());
					}

					@Override
					protected void setValue(Object pElement, Object pValue) {
						DataBranchID dataBranchID = (DataBranchID)pElement;
						PurgeSchedulerConfigurationHelper.setPurgeRepositoryLogs(
								 ((Boolean)pValue),
								 dataBranchID.getDataLocationName(),
								 dataBranchID.getDataBranchID(),
								 mConfigurationProperties);
							((AbstractDirtyOnDatabindingFormEditory)getEditor()).setDirty(true);
							mTableViewer.update(pElement, null);
					}

					@Override
					protected Object getValue(Object pElement) {
						DataBranchID dataBranchID = (DataBranchID)pElement;
						Boolean active = PurgeSchedulerConfigurationHelper.isPurgeRepositoryLogs(
								dataBranchID.getDataLocationName(),
								dataBranchID.getDataBranchID(),
								mConfigurationProperties);
						if (active==null) {
							// A missing purge-repository flag shows as checked, the opposite
							// default from the active column.
							active = true;
						}
						return active;
					}

					@Override
					protected CellEditor getCellEditor(Object pElement) {
						return mCellEditor;
					}

					@Override
					protected boolean canEdit(Object pElement) {
						return true;
					}
				});

		// The two checkbox columns get fixed widths of 50 and 120 pixels. The name and cron
		// columns share the remaining width equally, with weights 50 and 50.
		tableColumnLayout.setColumnData(boolColumn4.getColumn(), new ColumnPixelData(50, true));
		tableColumnLayout.setColumnData(nameColumn.getColumn(), new ColumnWeightData(50, true));
		tableColumnLayout.setColumnData(idColumn.getColumn(), new ColumnWeightData(50, true));
		tableColumnLayout.setColumnData(intColumn3.getColumn(), new ColumnPixelData(120, true));


		// The viewer becomes the site's selection provider, so other workbench parts see the
		// selected data branches.
		getSite().setSelectionProvider(this.mTableViewer);
		this.mTableViewer.setComparator(new DataBranchComparator());
		// The label provider must exist before the `refresh` call further down, which passes the
		// dictionary to it.
		this.mLabelProvider = new PurgeSchedulerConfigurationLabelProvider();
		this.mTableViewer.setLabelProvider(mLabelProvider);
		this.mContentProvider = new PurgeSchedulerConfigurationContentProvider();
		this.mTableViewer.setContentProvider(mContentProvider);


		this.mToolbarManager.markDirty();

		// Add Job Action
		this.mToolbarManager.add(
				new Action(Messages.getString("PurgeSchedulerStatusPage_WizardAction", mLocale),
						ConsoleIcons.SCHEDULER.getImageDescriptor()) {

			@Override
			public void run() {

				// The add wizard gets the shared dictionary and the data branches the content
				// provider reports as already used. Only an OK result refreshes the table and
				// marks the editor dirty.
				DefinePurgeSchedulerWizard configWizard = new DefinePurgeSchedulerWizard(mConfigurationProperties, mContentProvider.getUsedDataBranches());
				WizardDialog dialog = new WizardDialog(getSite().getShell(), configWizard);

				if (dialog.open() == Window.OK) {
					mTableViewer.refresh();
					((AbstractDirtyOnDatabindingFormEditory)getEditor()).setDirty(true);
				}
			}
		}
				);

		// Delete Action
		this.mToolbarManager.add(
				new Action(Messages.getString("PurgeSchedulerStatusPage_DeleteAction", mLocale),
						CommonIcons.DELETE.getImageDescriptor()) {

			@Override
			public void run() {
				// An empty selection does nothing. Otherwise each selected row's entry is removed
				// from the dictionary, and the removal reaches the OSGi configuration only on
				// save.
				ISelection s = mTableViewer.getSelection();
				if (s.isEmpty()) {
					return;
				}
				for (Iterator<?> iterator = ((IStructuredSelection) s).iterator(); iterator.hasNext();) {
					DataBranchID dataBranchID = (DataBranchID) iterator.next();
					PurgeSchedulerConfigurationHelper.removeConfiguration(
							dataBranchID.getDataLocationName(),
							dataBranchID.getDataBranchID(),
							mConfigurationProperties);
				}
				mTableViewer.refresh();
				((AbstractDirtyOnDatabindingFormEditory)getEditor()).setDirty(true);
			}
		}
				);

		this.mToolbarManager.add(new Separator());

		// Stop Action
		mStopBundleAction = new StopComponentAction("drarara.platform.scheduler.purge", this, StartComponentAction.ComponentType.SERVICE);
		// Start Action
		mStartBundleAction = new StartComponentAction("drarara.platform.scheduler.purge", this, StartComponentAction.ComponentType.SERVICE);
		this.mToolbarManager.add(mStopBundleAction);
		this.mToolbarManager.add(mStartBundleAction);

		this.mToolbarManager.add(new Separator());

		// Refresh Action
		RefreshAction refreshAction = new RefreshAction(this);
		ActionContributionItem contrib = new ActionContributionItem(refreshAction);
		// This first `refresh` runs only after the viewer, the providers and both start/stop
		// actions exist. It loads the initial rows and sets the action states.
		refresh();
		this.mToolbarManager.add(contrib);
		this.mToolbarManager.update(true);

		this.mTableViewer.addDoubleClickListener(
				new IDoubleClickListener() {

					@SuppressWarnings({"rawtypes", "unchecked"})
					@Override
					public void doubleClick(DoubleClickEvent pEvent) {
						ISelection lSelection = pEvent.getSelection();
						if (lSelection.isEmpty())
							return;
						// The wizard's initial values come from the first selected row only, while
						// the full selection list is handed to the wizard.
						List lElements = ((IStructuredSelection) lSelection).toList();
						DataBranchID dataBranchID = (DataBranchID)lElements.get(0);
						// A missing flag defaults as in the cell editors.
						boolean active = Boolean.TRUE.equals(PurgeSchedulerConfigurationHelper.isActive(dataBranchID.getDataLocationName(), dataBranchID.getDataBranchID(), mConfigurationProperties));
						String cronSyntax = PurgeSchedulerConfigurationHelper.getCronSyntax(dataBranchID.getDataLocationName(), dataBranchID.getDataBranchID(), mConfigurationProperties);
						boolean purgeRepo = PurgeSchedulerConfigurationHelper.isPurgeRepositoryLogs(dataBranchID.getDataLocationName(), dataBranchID.getDataBranchID(), mConfigurationProperties);
						int type = PurgeSchedulerConfigurationHelper.getType(dataBranchID.getDataLocationName(), dataBranchID.getDataBranchID(), mConfigurationProperties);

						// The double-click wizard opens pre-filled with the row's active flag,
						// cron syntax, purge flag and type. As with adding, only OK refreshes the
						// table and marks the editor dirty.
						DefinePurgeSchedulerWizard configWizard = new DefinePurgeSchedulerWizard(mConfigurationProperties, lElements, active, cronSyntax, purgeRepo, type);
						WizardDialog dialog = new WizardDialog(getSite().getShell(), configWizard);

						if (dialog.open() == Window.OK) {
							mTableViewer.refresh();
							((AbstractDirtyOnDatabindingFormEditory)getEditor()).setDirty(true);
						}
					}
				}
				);
	}

	/**
	 * Writes the entire shared dictionary, including any cell, wizard and delete edits, to the
	 * scheduler's OSGi configuration. If no configuration object exists, it returns without
	 * writing.
	 */
	public void save() {
		final Configuration jobConfig;
		try {
			jobConfig = ConfigurationHelper.getOsgiConfiguration("drarara.platform.scheduler.purge");
			if (jobConfig==null) {
				return;
			}
			// The update replaces the stored properties with the whole dictionary rather than
			// merging single keys.
			jobConfig.update(this.mConfigurationProperties);
		} catch (IOException ex) {
			// A write failure is rethrown unchecked, so the editor's `doSave` stops before
			// clearing the dirty flag.
			throw new IllegalStateException(ex);
		}
	}

}
