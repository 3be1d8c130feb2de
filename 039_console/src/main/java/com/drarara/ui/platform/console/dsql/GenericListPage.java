/*
 * Shows domain subject rows, read through a filter adapter as maps keyed by column name, in a
 * table with a count label and a toolbar. The toolbar holds a filters drop-down, column autofit,
 * purge by filter, purge of the selection and refresh. Each filter or purge action first changes
 * the adapter's state and then calls refresh. refresh re-reads the rows and total, re-reads the
 * user's access level into mAccessType, and re-enables the purge actions from that level.
 * createFormContent must build the actions and table before the first refresh, because refresh
 * uses them. Double-clicking a row opens the domain object whose InternalID matches that row's
 * UUID.
 */
package com.drarara.ui.platform.console.dsql;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIMetaModel;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.persistence.ConversionUtil;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.console.ConsoleIcons;
import com.drarara.ui.platform.console.i18n.Messages;
import com.drarara.ui.platform.console.wizards.IFilterWizard;
import com.drarara.ui.platform.console.wizards.ManageFilterWizard;
import com.drarara.ui.platform.product.ProductUIActivator;
import com.drarara.ui.platform.product.SessionContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * Filterable list of domain subject rows, with purge actions.
 */
public class GenericListPage<T> extends FormPage implements IRefreshable, IDoubleClickListener {

	/**
	 * Multi-select table whose input is the adapter's list of row maps; it only exists once
	 * createFormContent has run, which refresh and the purge-selection action rely on.
	 */
	private TableViewer mTableViewer;

	/**
	 * Its checked state alone decides whether refresh and the toolbar button pack the columns.
	 */
	private AutofitAction mAutofitAction;

	private DefineQuickSearchAction mDefineQuickSearchAction;

	private ManageFilterAction mManageFilterAction;

	private ApplyNoneFilterAction mApplyNoneFilterAction;

	private ApplyAllFilterAction mApplyAllFilterAction;

	/**
	 * Built after the table viewer, because its constructor attaches to mTableViewer's selection.
	 */
	private PurgeSelectionAction mPurgeSelectionAction;

	private PurgeFilterAction mPurgeFilterAction;

	private Label mCountLabel;

	/**
	 * Fetched once per page instance; row queries, row counts and UUID conversion all use this
	 * data source.
	 */
	private DataSource mRepositoryDataSource = CoreServicesLocator.instance().getRepositoryDataSourceProvider().getRepositoryDataSource();

	/**
	 * Access level for mClass, re-read on every refresh and null before the first one.
	 * PurgeSelectionAction enables itself only while this is READ_WRITE.
	 */
	private IMDASecurityProvider.MDAAccessType mAccessType;

	private Class<? extends IDomainSubject> mClass;

	private MetaModel mMetaModel;

	private UIMetaModel mUiMetaModel;
	private TableLabelProvider mLabelProvider;

	/**
	 * Owns the filter list, the quick filter and their enabled flags; every action mutates state
	 * here and then calls refresh so the table reflects it.
	 */
	private IFilterGenericAdapter<T> mFilterWizardTool;

	/**
	 * Turns pPropPerCol into a column-to-component map for the label provider. For example, an
	 * entry with column key C and value P becomes C mapped to the UI component definition found
	 * for P in the meta-model.
	 */
	public GenericListPage(FormEditor pEditor, IFilterGenericAdapter<T> pFilterWizardTool, Class<? extends IDomainSubject> pClass, TableLabelProvider pImageResolver,
			Map<String, String> pPropPerCol, UIMetaModel uiMetaModel) {
		// The page title is left empty here; the part name is set below from the class's plural
		// label.
		super(pEditor, "DirectSQLPage", ""); //$NON-NLS-1$ //$NON-NLS-2$
		mFilterWizardTool = pFilterWizardTool;
		mClass = pClass;
		mMetaModel = uiMetaModel.getMetaModel();
		mUiMetaModel = uiMetaModel;

		Map<String, UIComponentDef> map = new HashMap<>();
		for (String string : pPropPerCol.keySet()) {
			map.put(string, mUiMetaModel.getComponentDef(pPropPerCol.get(string)));
		}
		// The label provider receives the column map before it is used as the table's label
		// provider.
		pImageResolver.setMetaModel(map);
		mLabelProvider = pImageResolver;
		setPartName(mMetaModel.getClassPluralLabel(mClass, RWT.getLocale()));
		setTitleImage(ProductUIActivator.instance().getImageProvider().getImageForClass(mClass));
	}

	@Override
	protected void createFormContent(IManagedForm pManagedForm) {
		IToolBarManager toolbarManager = pManagedForm.getForm().getToolBarManager();

		// These must exist before the first refresh below, which reads mAutofitAction and enables
		// or disables mPurgeFilterAction.
		mAutofitAction = new AutofitAction();
		mDefineQuickSearchAction = new DefineQuickSearchAction();
		mManageFilterAction = new ManageFilterAction();
		mApplyNoneFilterAction = new ApplyNoneFilterAction();
		mApplyAllFilterAction = new ApplyAllFilterAction();
		mPurgeFilterAction = new PurgeFilterAction();
		// Header
		pManagedForm.getToolkit().decorateFormHeading(pManagedForm.getForm().getForm());
		pManagedForm.getForm().setImage(ProductUIActivator.instance().getImageProvider().getImageForClass(mClass));
		pManagedForm.getForm().setText(getTitle());
		Composite body = pManagedForm.getForm().getBody();
		body.setLayout(new FillLayout());

		Composite globalComposite = pManagedForm.getToolkit().createComposite(body);
		GridLayout globalGridLayout = new GridLayout();
		globalComposite.setLayout(globalGridLayout);

		mCountLabel = pManagedForm.getToolkit().createLabel(globalComposite, ""); //$NON-NLS-1$
		GridData layData = new GridData(SWT.LEFT);
		layData.grabExcessHorizontalSpace = true;
		mCountLabel.setLayoutData(layData);

		// SWT.MULTI lets several rows be selected at once; the purge-selection action purges all
		// of them.
		mTableViewer = new TableViewer(pManagedForm.getToolkit().createTable(globalComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER));
		mTableViewer.getTable().setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());

		mTableViewer.getTable().setLinesVisible(true);
		mTableViewer.getTable().setHeaderVisible(true);

		// Associate table actions to the SelectionProvider.
		mPurgeSelectionAction = new PurgeSelectionAction();

		// Rows are fetched before columns are built, but they are only shown once the content
		// provider and label provider are in place.
		List<Map<String, Object>> input = mFilterWizardTool.getRows(mRepositoryDataSource);

		// Columns must exist before the label provider and input are set, so cells have somewhere
		// to render.
		initColumns(mLabelProvider);
		mTableViewer.setContentProvider(ArrayContentProvider.getInstance());
		mTableViewer.setLabelProvider(mLabelProvider);
		// The shown count is the fetched list's size, while the total comes from a separate count
		// query. The label can therefore read, say, 50 of 1200 when the adapter returns fewer rows
		// than it counts.
		refresh(input, input.size(), mFilterWizardTool.getRowCount(mRepositoryDataSource), mFilterWizardTool.isFiltered());

		toolbarManager.markDirty();
		toolbarManager.add(new FiltersAction());
		toolbarManager.add(mAutofitAction);
		toolbarManager.add(mPurgeFilterAction);
		toolbarManager.add(mPurgeSelectionAction);
		toolbarManager.add(new RefreshAction(this));
		// Items are added after the form is built; update(true) forces the toolbar to rebuild and
		// show them.
		toolbarManager.update(true);

		mTableViewer.addDoubleClickListener(this);
	}

	/**
	 * Adds one movable, resizable column per name except UUID, starting 50 pixels wide. UUID stays
	 * in each row map, where purge and double-click read it, but is never displayed.
	 */
	private void initColumns(TableLabelProvider pTableLabelProvider) {
		for (String colNames : pTableLabelProvider.getColumnNames()) {
			if (!"UUID".equals(colNames)) { //$NON-NLS-1$
				TableViewerColumn columnViewer = new TableViewerColumn(mTableViewer, SWT.NONE);
				columnViewer.getColumn().setText(pTableLabelProvider.getColumnLabel(colNames));
				columnViewer.getColumn().setMoveable(true);
				columnViewer.getColumn().setResizable(true);
				columnViewer.getColumn().setWidth(50);
				columnViewer.getColumn().setToolTipText(pTableLabelProvider.getColumnDescription(colNames));
			}
		}
	}

	/**
	 * Sets the table input, rebuilds the count label with an extra marker when a filter is active,
	 * refreshes access rights, then autofits. The order matters: packing columns only makes sense
	 * once the new rows are in.
	 */
	private void refresh(Object pInput, long pNum, long pTotal, boolean filtered) {
		mTableViewer.setInput(pInput);

		String label = Messages.getString("DirectSQLDomainSubjectListPage_CountPattern", RWT.getLocale(), pNum, pTotal); //$NON-NLS-1$
		if (filtered) {
			label += " " + Messages.getString("DirectSQLDomainSubjectListPage_CountFiltered", RWT.getLocale()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		mCountLabel.setText(label);
		// Re-read on every refresh, so the purge-filter button follows the current rights. The
		// purge-selection action picks up the stored value on the next selection change.
		mAccessType = MDAUIContext.instance().getMDASecurityProvider().getAccessType(mClass);
		mPurgeFilterAction.setEnabled(mAccessType == IMDASecurityProvider.MDAAccessType.READ_WRITE);
		autofitColumnWidth();
	}

	/**
	 * Entry point for RefreshAction and the filter actions; it re-queries both the rows and the
	 * total, using whatever filters are enabled at that moment.
	 */
	public void refresh() {
		List<Map<String, Object>> list = mFilterWizardTool.getRows(mRepositoryDataSource);
		refresh(list, list.size(), mFilterWizardTool.getRowCount(mRepositoryDataSource), mFilterWizardTool.isFiltered());
	}

	/**
	 * Packs every column to its content only while the check box is on; turning it off leaves
	 * widths as they are.
	 */
	public void autofitColumnWidth() {
		if (mAutofitAction.isChecked()) {

			for (TableColumn column : mTableViewer.getTable().getColumns()) {
				column.pack();
			}
		}
	}

	/**
	 * As an AS_CHECK_BOX action, JFace flips its checked state before run. Run therefore packs the
	 * columns only when the box has just been ticked.
	 */
	private class AutofitAction extends Action {

		public AutofitAction() {
			super(Messages.getString("DirectSQLDomainSubjectListPage_AutoFitLabel", RWT.getLocale()), Action.AS_CHECK_BOX); //$NON-NLS-1$
			setImageDescriptor(CommonIcons.AUTOFIT.getImageDescriptor());
			setToolTipText(Messages.getString("DirectSQLDomainSubjectListPage_AutoFitDescription", RWT.getLocale())); //$NON-NLS-1$
			setChecked(false);
		}

		public void run() {
			autofitColumnWidth();
		}
	}

	/**
	 * Drop-down whose menu lists quick search, the filters, then manage, apply-none and apply-all.
	 * getMenu builds a new menu on each call, so the list matches the adapter's current filters.
	 */
	private class FiltersAction extends Action implements IMenuCreator {

		private Menu mMenu = null;

		public FiltersAction() {
			super(Messages.getString("DirectSQLDomainSubjectListPage_FiltersLabel", RWT.getLocale()), Action.AS_DROP_DOWN_MENU); //$NON-NLS-1$
			setImageDescriptor(CommonIcons.SEARCH.getImageDescriptor());
			setToolTipText(Messages.getString("DirectSQLDomainSubjectListPage_FiltersDescription", RWT.getLocale())); //$NON-NLS-1$
			setMenuCreator(this);
		}

		/**
		 * Disposes only the menu from the latest getMenu call.
		 */
		public void dispose() {
			if (mMenu != null) {
				mMenu.dispose();
			}
		}

		public Menu getMenu(Control pParent) {
			mMenu = new Menu(pParent);
			ActionContributionItem item = new ActionContributionItem(mDefineQuickSearchAction);
			item.fill(mMenu, -1);

			Separator sep = new Separator();
			sep.fill(mMenu, -1);

			fillFilterList();

			sep = new Separator();
			sep.fill(mMenu, -1);

			item = new ActionContributionItem(mManageFilterAction);
			item.fill(mMenu, -1);

			item = new ActionContributionItem(mApplyNoneFilterAction);
			item.fill(mMenu, -1);

			item = new ActionContributionItem(mApplyAllFilterAction);
			item.fill(mMenu, -1);

			return mMenu;
		}

		private void fillFilterList() {
			// A quick filter, when one is set, comes first and is labelled with the generic quick
			// label rather than a filter name.
			if (mFilterWizardTool.getQuickFilter() != null) {
				ActionContributionItem item = new ActionContributionItem(new ApplyFilterAction(mFilterWizardTool.getQuickFilter(), true));
				item.fill(mMenu, -1);
			}

			for (T filter : mFilterWizardTool.getFilters()) {
				ActionContributionItem item = new ActionContributionItem(new ApplyFilterAction(filter, false));
				item.fill(mMenu, -1);
			}
		}

		/**
		 * Only the control-parented variant builds a menu; this one returns none.
		 */
		public Menu getMenu(Menu pParent) {
			return null;
		}
	}

	/**
	 * Check-box entry mirroring one filter's enabled flag. JFace flips the check before run, so
	 * run stores the new state in the adapter and re-queries.
	 */
	private class ApplyFilterAction extends Action {

		private T mFilter;

		public ApplyFilterAction(T pFilter, boolean pQuick) {
			// The quick filter shows a fixed label; any other filter shows the name the adapter
			// gives it.
			super(pQuick ? Messages.getString("JobLogListPage_Quick", RWT.getLocale()) : mFilterWizardTool.getFilterName(pFilter), AS_CHECK_BOX); //$NON-NLS-1$
			setChecked(mFilterWizardTool.isFilterEnabled(pFilter));
			mFilter = pFilter;
		}

		public void run() {
			mFilterWizardTool.setFilterEnabled(mFilter, isChecked());
			refresh();
		}
	}

	private class DefineQuickSearchAction extends Action {

		public DefineQuickSearchAction() {
			super(Messages.getString("DirectSQLDomainSubjectListPage_SearchLabel", RWT.getLocale())); //$NON-NLS-1$
			setImageDescriptor(ConsoleIcons.SEARCH.getImageDescriptor());
		}

		/**
		 * Opens the filter wizard, preloaded with the current quick filter if there is one.
		 * Nothing changes and the table is not refreshed unless the dialog returns OK.
		 */
		public void run() {
			try {
				T oldQuick = mFilterWizardTool.getQuickFilter();
				IFilterWizard<T> wizard;
				if (oldQuick != null) {
					wizard = mFilterWizardTool.createWizardFilter(mFilterWizardTool.getFilters(), oldQuick, false);
				} else {
					wizard = mFilterWizardTool.createWizardFilter(mFilterWizardTool.getFilters(), false);
				}
				WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
				int res = dlg.open();
				if (res == WizardDialog.OK) {
					T newFilter = wizard.getResultFilter();
					if (wizard.hasNewFilterToPersist()) { // Store as a new filter instead of the quick filter.
						// Clearing the quick filter removes its quick entry from the drop-down,
						// leaving the filter only among the stored ones.
						mFilterWizardTool.setQuickFilter(null);
						mFilterWizardTool.add(newFilter);
						mFilterWizardTool.storeFilter();
					} else {
						// Otherwise the result becomes the quick filter and is enabled at once, so
						// the following refresh applies it.
						mFilterWizardTool.setFilterEnabled(newFilter, true);
						mFilterWizardTool.setQuickFilter(newFilter);
					}
					refresh();
				}
			} catch (Exception e) {
				// Any failure in the wizard or adapter is reported in a dialog, and the table
				// keeps its previous contents.
				EditorUtility.handleException(getSite().getShell(), getTitle(), e);
			}

		}
	}

	private class ManageFilterAction extends Action {

		public ManageFilterAction() {
			super(Messages.getString("DirectSQLDomainSubjectListPage_ManageFiltersLabel", RWT.getLocale())); //$NON-NLS-1$
		}

		public void run() {
			ManageFilterWizard<T> wiz = new ManageFilterWizard<T>(mFilterWizardTool);
			WizardDialog dlg = new WizardDialog(getEditor().getSite().getShell(), wiz);
			int res = dlg.open();
			// The table is re-queried only when the manage wizard ends with OK.
			if (res == WizardDialog.OK) {
				refresh();
			}
		}
	}

	private class ApplyNoneFilterAction extends Action {

		public ApplyNoneFilterAction() {
			super(Messages.getString("DirectSQLDomainSubjectListPage_ApplyNoneLabel", RWT.getLocale())); //$NON-NLS-1$
		}

		public void run() {
			setFiltersStatus(false);
		}
	}

	private class ApplyAllFilterAction extends Action {

		public ApplyAllFilterAction() {
			super(Messages.getString("DirectSQLDomainSubjectListPage_ApplyAllLabel", RWT.getLocale())); //$NON-NLS-1$
		}

		public void run() {
			setFiltersStatus(true);
		}
	}

	/**
	 * Applies one flag to the quick filter, if present, and to every stored filter, then refreshes
	 * once rather than after each filter.
	 */
	private void setFiltersStatus(boolean pEnable) {
		if (mFilterWizardTool.getQuickFilter() != null) {
			mFilterWizardTool.setFilterEnabled(mFilterWizardTool.getQuickFilter(), pEnable);
		}
		for (T filter : mFilterWizardTool.getFilters()) {
			mFilterWizardTool.setFilterEnabled(filter, pEnable);
		}
		refresh();
	}

	private class PurgeSelectionAction extends SelectionProviderAction {
		public PurgeSelectionAction() {
			super(mTableViewer, Messages.getString("DirectSQLDomainSubjectListPage_PurgeSelectionLabel", RWT.getLocale())); //$NON-NLS-1$
			setImageDescriptor(CommonIcons.DELETE.getImageDescriptor());
			// Starts disabled; selectionChanged turns it on only for READ_WRITE access and a
			// non-empty selection.
			setEnabled(false);
		}

		public void selectionChanged(IStructuredSelection pSelection) {
			if (mAccessType == IMDASecurityProvider.MDAAccessType.READ_WRITE) {
				setEnabled(!pSelection.isEmpty());

			}
		}

		public void run() {
			// Nothing is purged unless the user confirms.
			if (MessageDialog.openConfirm(getSite().getShell(), getTitle(), Messages.getString("DirectSQLDomainSubjectListPage_PurgeConfirmMessage", RWT.getLocale()))) { //$NON-NLS-1$
				IStructuredSelection sel = getStructuredSelection();
				try {
					// A set, so rows carrying the same UUID are purged once.
					Set<UUID> list = new HashSet<UUID>();

					for (@SuppressWarnings("unchecked")
					Iterator<Map<String, Object>> it = sel.iterator(); it.hasNext();) {
						Map<String, Object> map = it.next();
						Object obj = map.get("UUID"); //$NON-NLS-1$
						// Each row's raw UUID column value is converted to a java.util.UUID using
						// the SQL dialect of the repository data source.
						list.add((UUID) DBMeta.getDialect(mRepositoryDataSource).uuidConverter().convertFromDB(obj, UUID.class));
					}
					// The number returned by the purge is what the information dialog reports.
					long res = mFilterWizardTool.purgeByIds(list);
					MessageDialog.openInformation(getSite().getShell(), getTitle(), Messages.getString("JobLogListPage_Info", RWT.getLocale(), res)); //$NON-NLS-1$
					refresh();
				} catch (Exception e) {
					EditorUtility.handleException(getSite().getShell(), getTitle(), e);

				}
			}
		}
	}

	private class PurgeFilterAction extends Action {

		public PurgeFilterAction() {
			super(Messages.getString("DirectSQLDomainSubjectListPage_PurgeFilterLabel", RWT.getLocale())); //$NON-NLS-1$
			setImageDescriptor(ConsoleIcons.ERASE.getImageDescriptor());
		}

		public void run() {
			try {
				// Gives the adapter an empty filter list when it has none, before the purge wizard
				// is created.
				if (mFilterWizardTool.getFilters() == null) {
					mFilterWizardTool.setFilters(new ArrayList<T>());
				}

				IFilterWizard<T> wizard = mFilterWizardTool.createWizardPurge();
				WizardDialog dlg = new WizardDialog(getSite().getShell(), wizard);
				int res = dlg.open();
				if (res == WizardDialog.OK) {
					T filter = wizard.getResultFilter();
					// A null result purges nothing, but the table is still refreshed.
					if (filter != null) {
						// A filter marked for persisting is stored before the purge. The purge
						// itself runs with the filter either way.
						if (wizard.hasNewFilterToPersist()) {
							mFilterWizardTool.add(wizard.getResultFilter());
							mFilterWizardTool.storeFilter();
						}
						long nb = mFilterWizardTool.purgeByFilter(filter);
						MessageDialog.openInformation(getSite().getShell(), getTitle(), Messages.getString("JobLogListPage_Info", RWT.getLocale(), nb)); //$NON-NLS-1$
					}
					refresh();
				}

			} catch (Exception e) {
				EditorUtility.handleException(getSite().getShell(), getTitle(), e);
			}
		}
	}

	/**
	 * Looks up each selected row by its UUID as InternalID in a new repository work unit, and
	 * opens an editor for the single match. A row with no match is skipped, and more than one
	 * match throws. The work unit is closed in finally, even when that throw happens.
	 */
	@Override
	public void doubleClick(DoubleClickEvent pEvent) {
		ActionSelection selection = ActionSelectionAdapter.getActionSelectionFromSelection(pEvent.getSelection());
		SessionContext context = SessionContext.instance();

		IWorkUnit wu = context.createRepositoryWorkUnit(null);
		try {
			for (Object obj : selection.getElements()) {
				if (obj instanceof Map<?, ?>) {
					Object id = ((Map<?, ?>) obj).get("UUID"); //$NON-NLS-1$
					// The InternalID mapping tells ConversionUtil how to turn the row's raw
					// database value into the model's type for the filter.
					PropDef propdef = mMetaModel.getPropDef(mClass, "InternalID"); //$NON-NLS-1$
					PropDefMapping mapping = wu.getMetadataProvider().getModelMapper().getPropDefMapping(mClass, propdef);
					if (id != null) {
						@SuppressWarnings("unchecked")
						Collection<? extends IDomainSubject> col = wu.getObjects(mClass, new PropFilter("InternalID", PropFilter.Operator.EQUALS, ConversionUtil.convertFromDB(mapping, id))); //$NON-NLS-1$
						if (!col.isEmpty()) {
							if (col.size() > 1) {
								throw new IllegalStateException("Object UUID should be unique " + id); //$NON-NLS-1$
							}
							// The editor opens against the site of the workbench's active part.
							MDAEditorUtility.openEditorPage((IDomainSubject) col.iterator().next(), PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart().getSite());
						}
					}
				}
			}
		} finally {
			context.closeWorkUnit(wu);
		}
	}

}
