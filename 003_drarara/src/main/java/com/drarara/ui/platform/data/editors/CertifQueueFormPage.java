/*
 * Builds the only page of the certification queue editor: a heading with a refresh action and a
 * description label, then a paginated table of certification queue jobs with a column chooser.
 * Rows come from the certification queue repository of the editor input's data access context,
 * through an anonymous query manager that turns page and count requests into listJobs and
 * countJobs calls. The visible columns are restored from data preferences and saved back whenever
 * the user changes them. Enum cells get status-specific text, tooltip and icon. Double-clicking a
 * row opens its job log editor. Images created from enum decorator descriptors are cached in a map
 * and disposed with the page.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.mda.workunit.WorkUnitUtil;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.JobLog;
import com.drarara.platform.runtime.certifqueue.CertifQueueJobLogStatus;
import com.drarara.platform.runtime.certifqueue.ICertifQueueElement;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.editors.MDAEditorUtility;
import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.images.DefaultGlobalImageProvider;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerWithDynColAndPagination;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.commons.util.widgets.columnviewer.SimpleViewerColDefChooser;
import com.drarara.ui.commons.util.widgets.columnviewer.StandardLabelProviderSupport;
import com.drarara.ui.commons.util.widgets.pagination.QueryAdapter;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.widgets.dao.AbstractDAOQueryManager;
import com.drarara.ui.platform.data.widgets.dao.DAOViewerColDef;
import com.drarara.ui.platform.data.widgets.dao.DAOViewerColFactory;
import com.drarara.ui.platform.data.widgets.dao.DefaultDAOLabelProvider;
import com.drarara.platform.product.ApplicationContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

public class CertifQueueFormPage extends FormPage implements IRefreshable {

	/** The description composite. */
	private Composite descriptionComposite;

	/** The certification queue query manager. */
	private AbstractDAOQueryManager daoQueryManager;

	/** Images created from enum value decorator descriptors, disposed with the page. */
	private final Map<Enum<?>, Image> decoratorImages = new HashMap<Enum<?>, Image>();

	/**
	 * Creates the certification queue page.
	 *
	 * @param pEditor
	 *            the form editor
	 */
	public CertifQueueFormPage(final FormEditor pEditor) {
		// The page ID is the class name, and the title is localized with the RAP session locale.
		super(pEditor, CertifQueueFormPage.class.getName(),
				Messages.getString("CertifQueueFormPage_PageTitle", RWT.getLocale()));

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createFormContent(final IManagedForm pManagedForm) {
		final FormToolkit toolkit = pManagedForm.getToolkit();
		final ScrolledForm form = pManagedForm.getForm();
		form.setText(Messages.getString("CertifQueueFormPage_FormTitle", RWT.getLocale()));

		final IToolBarManager toolbarManager = form.getToolBarManager();
		// The page itself implements IRefreshable, so this action calls refresh(), which reloads
		// the query manager's data.
		toolbarManager.add(new RefreshAction(this));
		toolbarManager.update(true);

		toolkit.decorateFormHeading(form.getForm());

		final Composite body = form.getBody();
		final GridLayout globalGridLayout = new GridLayout();
		globalGridLayout.numColumns = 1;
		body.setLayout(globalGridLayout);

		descriptionComposite = new Composite(body, SWT.NONE);
		descriptionComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		final GridLayout descCompoLayout = new GridLayout(1, false);
		descCompoLayout.marginWidth = 15;
		descCompoLayout.marginHeight = 10;
		descriptionComposite.setLayout(descCompoLayout);

		final CLabel label = new CLabel(descriptionComposite, SWT.NONE);
		toolkit.adapt(label);
		label.setText(Messages.getString("CertifQueueFormPage_Description", RWT.getLocale()));
		label.setImage(DataIcons.CERTIF_QUEUE.getLargeImage());

		// The repository is looked up once and captured by the query manager below. This needs the
		// editor input to be a CertifQueueEditorInput, because getDataAccessContext casts it.
		final ICertifQueueRepository certifQueueRepository = getDataAccessContext().getCertifQueueRepository();

		daoQueryManager = new AbstractDAOQueryManager() {

			@Override
			protected List<?> queryPageRecords(final QueryAdapter pQueryAdapter) {
				// The adapter is cast to DAOQueryAdapter, and its global query is passed to
				// listJobs unchanged.
				final DAOQuery daoQuery = ((DAOQueryAdapter) pQueryAdapter).getGlobalQuery();
				return certifQueueRepository.listJobs(daoQuery);

			}

			@Override
			protected long countRecords(final QueryAdapter pQueryAdapter) {
				final DAOQuery daoQuery = ((DAOQueryAdapter) pQueryAdapter).getGlobalQuery();
				// Only the filter of the query is used for counting, so the sort order set below
				// plays no part in the count.
				return certifQueueRepository.countJobs(daoQuery.getFilter());
			}

		};

		// Rows are sorted by batchID descending, then by jobLogStartDate descending within a
		// batch. For example, all rows of batch 8 come before those of batch 7, and inside batch 8
		// the latest started job comes first.
		daoQueryManager
				.setOrderBy(new OrderBy(new OrderByProp[] { OrderByProp.desc("batchID"), OrderByProp.desc("jobLogStartDate") }));

		final ColumnViewerWithDynColAndPagination daoQueryViewer = new ColumnViewerWithDynColAndPagination(
				daoQueryManager) {
			@Override
			protected void columnsUpdated(final List<? extends IViewerColumnDef> pNewColumns) {
				// Fired when the user changes the visible columns, so the new set and order are
				// saved to preferences.
				handleColumnsChange(pNewColumns);
			}
		};
		daoQueryViewer.setWithBackground(false);

		daoQueryViewer.setViewerColumnFactory(new DAOViewerColFactory(daoQueryManager) {

			@Override
			protected ColumnLabelProvider createColumnLabelProvider(final DAOViewerColDef pColumnDef,
					final Locale pLocale) {
				final DefaultDAOLabelProvider labelProvider = new DefaultDAOLabelProvider(pLocale,
						pColumnDef.getPropertyName());
				// Values of CertifQueueJobLogStatus get text, tooltip and icon from keys built
				// from the constant name. Any other enum falls back to the domain metamodel and
				// the MDA image provider.
				labelProvider
						.setEnumLabelProvider(new StandardLabelProviderSupport.IEnumValueLabelProvider() {

							@Override
							public String getToolTip(final Enum<?> pEnumValue, final Locale pLocale) {
								// For a status constant named X, the tooltip key is
								// "CertifQueueFormPage_CertifQueueJobLogStatus_X_Tooltip",
								// resolved with the RWT session locale rather than pLocale.
								if (pEnumValue instanceof CertifQueueJobLogStatus) {
									final CertifQueueJobLogStatus certifQueueElement = (CertifQueueJobLogStatus) pEnumValue;
									return Messages.getString(
											"CertifQueueFormPage_CertifQueueJobLogStatus_" + certifQueueElement.name() + "_Tooltip",
											RWT.getLocale());
								} else {
									// The description comes from the metamodel's enum definitions
									// for the enum's class, localized with pLocale.
									final IMDADomainMetadata meta = MDAContext.instance().getDomainManager()
											.getMetadata(pEnumValue.getClass());
									final Map<Enum<?>, EnumValDef> enumValues = meta.getMetaModel()
											.getEnumValues(pEnumValue.getClass(), pLocale);
									return enumValues.get(pEnumValue).getDescription();
								}
							}

							@Override
							public String getText(final Enum<?> pEnumValue, final Locale pLocale) {
								if (pEnumValue instanceof CertifQueueJobLogStatus) {
									final CertifQueueJobLogStatus certifQueueElement = (CertifQueueJobLogStatus) pEnumValue;
									return Messages.getString(
											"CertifQueueFormPage_CertifQueueJobLogStatus_" + certifQueueElement.name() + "_Text",
											RWT.getLocale());
								} else {
									// Same metamodel lookup as the tooltip, but this branch
									// returns the label instead of the description.
									final IMDADomainMetadata meta = MDAContext.instance().getDomainManager()
											.getMetadata(pEnumValue.getClass());
									final Map<Enum<?>, EnumValDef> enumValues = meta.getMetaModel()
											.getEnumValues(pEnumValue.getClass(), pLocale);
									return enumValues.get(pEnumValue).getLabel();
								}
							}

							@Override
							public Image getImage(final Enum<?> pEnumValue, final Locale pLocale) {
								if (pEnumValue instanceof CertifQueueJobLogStatus) {
									final CertifQueueJobLogStatus certifQueueElement = (CertifQueueJobLogStatus) pEnumValue;
									// The icon key is built the same way: a constant X maps to
									// "/icons/data/certifqueue/CertifQueueJobLogStatus_X".
									final String iconKey = "/icons/data/certifqueue/CertifQueueJobLogStatus_"
											+ certifQueueElement.name();
									return DefaultGlobalImageProvider.instance().getImage(iconKey);
								} else {
									final Enum<?> enumValue = pEnumValue;
									// The fallback tries a direct image from the MDA image
									// provider first, then a decorator descriptor. It returns null
									// if neither exists.
									Image img = MDAUIContext.instance().getImageProvider()
											.getImageForEnumValue(enumValue);
									if (img == null) {
										final ImageDescriptor dec = MDAUIContext.instance().getImageProvider()
												.getImageDescriptorForEnumValueDecorator(enumValue);
										if (dec != null) {
											// An image created from a descriptor is a new SWT
											// resource, so it is created once per enum value and
											// disposed with the page.
											img = decoratorImages.get(enumValue);
											// Only the first request for a given enum value
											// creates an image. Later requests reuse the cached
											// one, so each value owns at most one image.
											if (img == null) {
												img = dec.createImage();
												decoratorImages.put(enumValue, img);
											}
										}
									}
									return img;
								}
							}
						});

				return labelProvider;
			}
		});

		// All sixteen columns are offered by the chooser. Only the ones named in preferences are
		// shown at first, in the stored order.
		final IViewerColumnDef[] columns = createAllColumnDefs();
		daoQueryViewer.setColumns(getPreferredColumnDefs(columns));

		daoQueryViewer.setColumnChooser(new SimpleViewerColDefChooser(body.getShell(), Arrays.asList(columns)));

		final Control control = daoQueryViewer.createContent(body);
		control.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData());
		// The viewer was added after the form body was laid out, so the form is reflowed to size
		// it.
		getManagedForm().reflow(true);

		// double-click opens the job log of the selected element
		daoQueryViewer.getColumnViewer().addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(final DoubleClickEvent pEvent) {
				final IStructuredSelection selection = (IStructuredSelection) pEvent.getSelection();
				final ICertifQueueElement element = (ICertifQueueElement) selection.getFirstElement();
				// Rows without a job log UUID ignore the double-click.
				if(element.getJobLogUUID() != null) {
					final IDrararaPlatformUser user = ApplicationContext.instance().getPlatformUser();
					// Users without read access to platform jobs get no editor and no message.
					if (user.hasReadAccess(IDrararaPlatformUser.PlatformPriv.PLATFORM_JOB)) {
						final WorkUnitMgr wuMgr = MDAContext.instance().getDomainManager().createWorkUnitMgr(RepositoryRealm.REALM_ID);
						// A work unit in the repository realm is opened for each double-click. It
						// is closed in the finally block, even when the lookup or opening the
						// editor throws.
						final IWorkUnit wu = wuMgr.createWorkUnit(user.getUsername(), null);
						try {
							final JobLog jobLog = WorkUnitUtil.getObjectBySimpleID(wu, JobLog.class, element.getJobLogUUID());
							MDAEditorUtility.openEditorPage(jobLog, getSite());
						} finally {
							wu.close();
						}
					}
				}
			}
		});

		// The first load runs only after the viewer and its columns exist.
		refresh();
	}

	/**
	 * Saves the IDs in the order of pNewColumns, so both the set of columns and their order are
	 * kept for the next time the page opens.
	 */
	private void handleColumnsChange(final List<? extends IViewerColumnDef> pNewColumns) {
		final List<String> ids = new ArrayList<String>(pNewColumns.size());
		for (final IViewerColumnDef col : pNewColumns) {
			ids.add(col.getColumnID());
		}
		DataPreferenceHelper.storeCertifQueueColumnIDs(ids);
	}

	/** {@inheritDoc} */
	@Override
	public void refresh() {
		// daoQueryManager is assigned only in createFormContent, so refresh must not run before
		// the form content has been created.
		daoQueryManager.refreshData();
	}

	/** {@inheritDoc} */
	@Override
	public void dispose() {
		// These images were created by this page, so it disposes them before the page itself is
		// disposed.
		for (final Image image : decoratorImages.values()) {
			image.dispose();
		}
		decoratorImages.clear();
		super.dispose();
	}

	private IDataAccessContext getDataAccessContext() {
		// Works only while the editor input is a CertifQueueEditorInput. Any other input type
		// fails with a ClassCastException.
		return ((CertificationQueueEditor.CertifQueueEditorInput) getEditorInput()).getDataAccessContext();
	}

	private IViewerColumnDef[] createAllColumnDefs() {
		// Each ID is a property name of the queue element. The same IDs are matched against the
		// stored preference IDs.
		return new IViewerColumnDef[] { new CertifQueueDAOColDef("loadID"), new CertifQueueDAOColDef("batchCreator"),
				new CertifQueueDAOColDef("batchID"), new CertifQueueDAOColDef("batchStatus"),
				new CertifQueueDAOColDef("jobLogStatus"), new CertifQueueDAOColDef("jobLogName"),
				new CertifQueueDAOColDef("insertCount"), new CertifQueueDAOColDef("updateCount"),
				new CertifQueueDAOColDef("mergeCount"), new CertifQueueDAOColDef("errorCount"),
				new CertifQueueDAOColDef("rowCount"), new CertifQueueDAOColDef("jobLogMessage"),
				new CertifQueueDAOColDef("loadType"), new CertifQueueDAOColDef("jobLogStartDate"),
				new CertifQueueDAOColDef("jobLogEndDate"), new CertifQueueDAOColDef("jobLogDuration") };
	}

	/**
	 * Gets the preferred column defs.
	 *
	 * @param pAllColumnDefs
	 *            the all column defs
	 * @return the preferred column defs
	 */
	private List<IViewerColumnDef> getPreferredColumnDefs(final IViewerColumnDef[] pAllColumnDefs) {
		// Every stored ID gets one slot, and each known column definition is placed at the index
		// of its ID. For example, stored ["batchID", "loadID"] gives the batchID column first and
		// the loadID column second. A stored ID with no matching definition leaves its slot null.
		final List<String> ids = DataPreferenceHelper.loadCertifQueueColumnIDs();
		final IViewerColumnDef[] preferred = new IViewerColumnDef[ids.size()];
		for (final IViewerColumnDef def : pAllColumnDefs) {
			if (ids.contains(def.getColumnID())) {
				preferred[ids.indexOf(def.getColumnID())] = def;
			}
		}

		return Arrays.asList(preferred);
	}

}
