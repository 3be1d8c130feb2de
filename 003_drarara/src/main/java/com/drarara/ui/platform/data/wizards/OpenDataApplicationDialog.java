/*
 * Lets the user pick a data location, an application and a data edition, then opens that
 * application on the chosen edition. The dialog area opens a repository work unit and reads the
 * locations. When there is more than one, a list drives selectDataLocation; when there is exactly
 * one, it is selected at once. selectDataLocation fills the application table and caches the
 * editions of the location's first branch. Choosing an application filters those editions, and
 * choosing an edition records the branch and edition ids and enables Open. okPressed hands these
 * ids to WelcomeEntryPoint.openApplication, and close releases the work unit.
 */
package com.drarara.ui.platform.data.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Pair;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.backend.runtime.models.IRuntimeModelsFactory;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.DataBranch;
import com.drarara.platform.repository.domain.repository.DataEdition;
import com.drarara.platform.repository.domain.repository.DataEditionStatus;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.security.IDrararaPlatformUser;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.platform.data.home.WelcomeEntryPoint;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.ui.platform.product.SessionContext;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class OpenDataApplicationDialog extends TitleAreaDialog {

	/**
	 * Repository work unit created in createDialogArea and used by the location label provider and
	 * the metadata lookups; close() releases it.
	 */
	private IWorkUnit mWorkUnit = null;
	private TableViewer mApplicationViewer;
	private DataEdition mSelectedDataEdition = null;
	/**
	 * Holds the chosen edition's id, or -1 when the "latest" entry is chosen; it is not reset when
	 * the selection is cleared.
	 */
	private long mEditionId;
	private long mBranchId;
	private Label mDataLocDesc;
	private Label mDataEditionDesc;
	private Label mApplicationDesc;
	private TableViewer mDataEdViewer;
	/**
	 * Unfiltered editions of the selected location's first branch, with a LatestEdition entry at
	 * index 0; selectedApplicationChanged filters this list for the editions table.
	 */
	private List<Object> mEditions;
	private Pair<Application, IModel> mSelectedApplication;

	/**
	 * Per-model cache of the data-admin check, filled lazily by isUserDataAdmin and kept for the
	 * life of the dialog.
	 */
	private Map<Model, Boolean> isCurrentUserDataAdminForModels = new HashMap<>();
	private Button mOpenButton;
	/**
	 * Remembers the enabled state requested before the Open button exists, so
	 * createButtonsForButtonBar can apply it.
	 */
	private boolean mPageComplete;
	private IRuntimeModelsFactory mGenService;

	public OpenDataApplicationDialog(Shell pParentShell) {
		super(pParentShell);
	}

	/**
	 * Wraps a branch's latest edition so the table shows it as a separate "latest" row next to the
	 * same edition's own row; the comparator puts it first, and selecting it records edition id
	 * -1.
	 */
	private static class LatestEdition {
		private DataEdition mEdition;

		public LatestEdition(DataEdition pEdition) {
			super();
			this.mEdition = pEdition;
		}


		public DataEdition getEdition() {
			return this.mEdition;
		}
	}

	/**
	 * Wrapping, left-aligned label that grabs spare cell space; used for the description row under
	 * each column.
	 */
	private Label createText(Composite pContainer) {
		final Label label = new Label(pContainer, SWT.WRAP | SWT.LEFT);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(label);
		return label;
	}

	@Override
	protected Point getInitialSize() {
		final Point initialSize = super.getInitialSize();
		// Enforces a floor of 850 by 550 pixels on the default size.
		return applyMinimalSize(initialSize, new Point(850, 550));
	}

	/**
	 * Compares the actual size of the dialog with the minimal size to get the correct
	 * value, and return it as a {@link Point}.
	 */
	public static Point applyMinimalSize(final Point pInitialSize, final Point minimalSize) {
		// Each axis is raised independently: an initial 900x400 with minimum 850x550 yields
		// 900x550.
		int x = pInitialSize.x;
		int y = pInitialSize.y;

		if (x < minimalSize.x) {
			x = minimalSize.x;
		}

		if (y < minimalSize.y) {
			y = minimalSize.y;
		}

		return new Point(x, y);
	}

	@Override
	public Control createDialogArea(Composite pParent) {
		getShell().setText(Messages.getString("OpenDataApplication_Title", RWT.getLocale()));//$NON-NLS-1$
		setTitle(Messages.getString("OpenDataApplication_Title", RWT.getLocale()));//$NON-NLS-1$
		setMessage(Messages.getString("OpenDataApplication_Description", RWT.getLocale()));//$NON-NLS-1$
		setTitleImage(null);
		final Composite parentCompo = (Composite) super.createDialogArea(pParent);
		final Composite container = new Composite(parentCompo, SWT.NO_FOCUS);

		// Runtime model service used to resolve the IModel of a model edition for application
		// labels, descriptions and tooltips.
		mGenService = ApplicationContext.instance().getRuntimeGenerationService();

		mWorkUnit = SessionContext.instance().createRepositoryWorkUnit(null);
		final Collection<DataLocation> locations = mWorkUnit.getObjects(DataLocation.class, null);
		// Three equal columns (locations, applications, editions) when several locations exist,
		// otherwise two; rows are headers, viewers, then descriptions.
		GridLayoutFactory.fillDefaults().numColumns(locations.size() > 1 ? 3 : 2).margins(10, 10).spacing(10, 10).equalWidth(true).applyTo(container);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(container);

		// One comparator serves all three viewers. LatestEdition always sorts first, and locations
		// sort by display name. Editions compare with the arguments swapped, so they sort
		// descending by branch and then by edition: for 1.2 versus 1.5, db1 is 1.5 and the result
		// is positive, so 1.5 is listed first. Anything else, such as the application pairs, falls
		// back to the default label-text ordering.
		final ViewerComparator comparator = new ViewerComparator() {
			@Override
			public int compare(Viewer pViewer, Object pE1, Object pE2) {
				if (pE1 instanceof LatestEdition) {
					return -1;
				} else if (pE2 instanceof LatestEdition) {
					return 1;
				} else if (pE1 instanceof DataLocation && pE2 instanceof DataLocation) {
					final DataLocation dl1 = (DataLocation) pE1;
					final DataLocation dl2 = (DataLocation) pE2;
					return dl1.getDisplayName().compareTo(dl2.getDisplayName());
				} else if (pE1 instanceof DataEdition && pE2 instanceof DataEdition) {
					final DataEdition db1 = (DataEdition) pE2;
					final DataEdition db2 = (DataEdition) pE1;
					int res = ((Long) db1.getBranchID()).compareTo(db2.getBranchID());
					if (res == 0) {
						res = ((Long) db1.getEditionID()).compareTo(db2.getEditionID());
					}
					return res;
				} else {
					return super.compare(pViewer, pE1, pE2);
				}
			}
		};
		// Header labels are added in the same order as the viewers below so each title sits above
		// its column.
		if (locations.size()>1) {
			final Label labelDataLoc = new Label(container, SWT.LEFT);
			labelDataLoc.setText(mWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(DataLocation.class, RWT.getLocale()));
			GridDataFactory.fillDefaults().indent(3, 0).applyTo(labelDataLoc);
		}
		final Label labelApplication = new Label(container, SWT.LEFT);
		labelApplication.setText(MDAContext.instance().getDomainManager().getMetadata(Application.class).getMetaModel().getClassPluralLabel(Application.class, RWT.getLocale()));
		GridDataFactory.fillDefaults().indent(3, 0).applyTo(labelApplication);

		final Label labelDataEdition = new Label(container, SWT.LEFT);
		labelDataEdition.setText(mWorkUnit.getMetadataProvider().getMetaModel().getClassPluralLabel(DataEdition.class, RWT.getLocale()));
		GridDataFactory.fillDefaults().indent(3, 0).applyTo(labelDataEdition);

		final DateFormat format = FormatProviderHolder.getDateFormat(RWT.getLocale());
		// The location list is built only when there is a choice to make; a single location is
		// preselected further down.
		if (locations.size()>1){
			final ListViewer dataLocViewer = new ListViewer(container);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(dataLocViewer.getControl());
			dataLocViewer.setContentProvider(ArrayContentProvider.getInstance());
			dataLocViewer.setLabelProvider(new DomainLabelProvider(mWorkUnit));
			dataLocViewer.setComparator(comparator);
			dataLocViewer.setInput(locations.toArray());
			dataLocViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				@Override
				public void selectionChanged(SelectionChangedEvent pEvent) {
					// An empty location selection blanks the location description and the editions
					// table.
					if (pEvent.getSelection().isEmpty()) {
						mDataLocDesc.setText(""); //$NON-NLS-1$
						mDataEdViewer.setInput(Collections.emptyList());
					} else {
						final DataLocation loc = (DataLocation) ((IStructuredSelection) pEvent.getSelection()).getFirstElement();
						String desc = loc.getDescription();
						if (desc == null) {
							desc = ""; //$NON-NLS-1$
						}
						// Rebuilds the application list and the cached editions before the
						// description is updated.
						selectDataLocation(loc);
						Map<Enum<?>, EnumValDef> enumValues = mWorkUnit.getMetadataProvider().getMetaModel()
								.getEnumValues(DataLocationType.class, RWT.getLocale());
						// The description shows the localized label of the location type, then the
						// location's description on the next line; a null description becomes
						// empty.
						mDataLocDesc.setText(enumValues.get(loc.getLocationType()).getLabel() + '\n' + desc);
					}
				}
			});
		}

		// Rows are Pair<Application, IModel>; the label comes from the runtime model's label
		// provider, looked up by the application's name.
		mApplicationViewer = new TableViewer(container);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mApplicationViewer.getControl());
		mApplicationViewer.setContentProvider(ArrayContentProvider.getInstance());
		mApplicationViewer.setComparator(comparator);
		mApplicationViewer.setLabelProvider(new LabelProvider() {

			@Override
			@SuppressWarnings("unchecked")
			public String getText(Object pElement) {
				if (pElement instanceof Pair<?,?>) {
					Pair<Application, IModel> entry = (Pair<Application, IModel>) pElement;
					return entry.getRight().getLabelProvider().getLabel(entry.getRight().getApplication(entry.getLeft().getName()), RWT.getLocale());
				}
				return super.getText(pElement);
			}
		});

		mDataEdViewer = new TableViewer(container);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(mDataEdViewer.getControl());
		mDataEdViewer.setContentProvider(ArrayContentProvider.getInstance());
		mDataEdViewer.setComparator(comparator);
		mDataEdViewer.setLabelProvider(new InternalLabelProvider(format));
		// Every edition selection change recomputes the description, the ids and the Open button
		// state.
		mDataEdViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				selectEditionChanged();
			}
		});
		// Enables tooltips so InternalLabelProvider.getToolTipText is consulted for edition rows.
		ColumnViewerToolTipSupport.enableFor(mDataEdViewer);

		mApplicationViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent pEvent) {
				selectedApplicationChanged();
			}
		});

		// Description labels are created in column order to form the third grid row.
		if (locations.size()>1) {
			mDataLocDesc = createText(container);
		}
		mApplicationDesc = createText(container);
		mDataEditionDesc = createText(container);

		// With exactly one location it is selected directly; with none, both tables stay empty.
		if (locations.size()==1) {
			selectDataLocation(locations.iterator().next());
		}
		// Open stays disabled until an edition is selected; the button does not exist yet, so only
		// the flag is stored.
		setPageComplete(false);
		return parentCompo;
	}

	/**
	 * Sorts deployed model editions newest first (descending branch, then edition), so when an
	 * application appears in several editions, the pair from the newest edition is kept. For
	 * example, an application deployed in 2.3 and 2.1 is listed with the 2.3 model. It also caches
	 * the first branch's editions, with the latest one wrapped at the front.
	 */
	private void selectDataLocation(DataLocation loc) {
		List<DeployedModelEdition> col = ListUtil.sortedCopy(loc.getDeployedModelEditions(), new Comparator<DeployedModelEdition>() {
			@Override
			public int compare(DeployedModelEdition pFirst, DeployedModelEdition pSecond) {
				int res = ((Long) pSecond.getModelEdition().getBranchID()).compareTo(pFirst.getModelEdition().getBranchID());
				if (res == 0) {
					res = ((Long) pSecond.getModelEdition().getEditionID()).compareTo(pFirst.getModelEdition().getEditionID());
				}
				return res;
			}
		});

		List<Pair<Application, IModel>> applications = new ArrayList<>();
		Set<UUID> usedAppIds = new HashSet<>();
		for (Iterator<DeployedModelEdition> iterator = col.iterator(); iterator.hasNext();) {
			DeployedModelEdition deployedModelEdition = iterator.next();
			ModelEdition me = deployedModelEdition.getModelEdition();
			IMDARealm modelRealm = MDAContext.instance().getDomainManager().getRealm(ModelDomain.getRealmID(me));
			// A read-only work unit per model edition realm, closed in finally even if the model
			// lookup fails.
			WorkUnit modelWU = modelRealm.createWorkUnit("READONLY", null); //$NON-NLS-1$
			try {
				Model model = ModelRealm.getModel(modelWU, me.getModelUUID());
				for (Iterator<Application> iterator2 = model.getApplications().iterator(); iterator2.hasNext();) {
					Application app = iterator2.next();
					// The authorization test runs before usedAppIds.add, so an application the
					// user may not see in a newer edition does not reserve its internal ID, and an
					// older authorized copy can still be added.
					if ((isApplicationAuthorized(app) || isUserDataAdmin(model)) && usedAppIds.add(app.getInternalID())) {
						applications.add(new Pair<Application, IModel>(app, mGenService.getModelForApplicationList(me)));
					}
				}
			}finally{
				modelWU.close();
			}
		}
		// Only the first branch returned by the collection's iterator is used.
		if (!loc.getDataBranches().isEmpty()) {
			DataBranch branch = loc.getDataBranches().iterator().next();
			mEditions = new ArrayList<>(branch.getDataEditions());
			LatestEdition latest = new LatestEdition(branch.getLatestDataEdition());
			mEditions.add(0,latest);
		} else {
			// Immutable empty list; the filter in selectedApplicationChanged then yields no
			// editions.
			mEditions = Collections.emptyList();
		}
		mApplicationViewer.setInput(applications);
	}

	private IDrararaPlatformUser getCurrentUser(){
		return ApplicationContext.instance().getPlatformUser();
	}

	/**
	 * An application without a required role is open to everyone; otherwise the user's roles must
	 * contain that role name.
	 */
	private boolean isApplicationAuthorized(Application application){
		if ((application.getRequiredRoleName() != null) &&
				!getCurrentUser().getDrararaRoles().contains(application.getRequiredRoleName())){
			return false;
		}
		return true;
	}

	private boolean isUserDataAdmin(Model model) {
		// Computed once per model and then served from the cache.
		if (isCurrentUserDataAdminForModels.get(model) == null) {
			isCurrentUserDataAdminForModels.put(model, computeUserDataAdmin(model));
		}
		return isCurrentUserDataAdminForModels.get(model);
	}

	/**
	 * True if any of the user's roles has a model grant flagged as data admin; a user with no
	 * roles gets false.
	 */
	private boolean computeUserDataAdmin(Model model) {
		for (String drararaRole : getCurrentUser().getDrararaRoles()) {
			if (model.getModelPrivGrant(drararaRole) != null  && model.getModelPrivGrant(drararaRole).isDataAdminRole()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fills the edition description with the optional description, an "opened" line with creation
	 * date and user, and, for closed editions, a "closed" line with update date and user. It also
	 * records the ids used by okPressed. A LatestEdition row records -1 as the edition id, while
	 * the branch id comes from the wrapped edition in both cases.
	 */
	private void selectEditionChanged() {
		if (mDataEdViewer.getSelection().isEmpty()) {
			mDataEditionDesc.setText(""); //$NON-NLS-1$
			mSelectedDataEdition = null;
		} else {
			final DateFormat dateFormat = FormatProviderHolder.getDateFormat(RWT.getLocale());
			final Object res = ((IStructuredSelection) mDataEdViewer.getSelection()).getFirstElement();
			StringBuilder editionDesc = new StringBuilder();
			if (res instanceof DataEdition) {
				mSelectedDataEdition = (DataEdition) res;
				mEditionId = mSelectedDataEdition.getEditionID();
			} else if (res instanceof LatestEdition) {
				mSelectedDataEdition = ((LatestEdition) res).getEdition();
				mEditionId = -1;
			}
			if (StringUtils.hasText(mSelectedDataEdition.getDescription())) {
				editionDesc.append(mSelectedDataEdition.getDescription()).append('\n');
			}
			editionDesc.append(Messages.getString("OpenDataApplication_Opened", RWT.getLocale())); //$NON-NLS-1$
			editionDesc.append(": ").append(dateFormat.format(mSelectedDataEdition.getInternalCreationDate())); //$NON-NLS-1$
			editionDesc.append(" (").append(mSelectedDataEdition.getInternalCreationUser()).append(')'); //$NON-NLS-1$
			editionDesc.append('\n');
			if (DataEditionStatus.CLOSED.equals(mSelectedDataEdition.getStatus())) {
				editionDesc.append(Messages.getString("OpenDataApplication_Closed", RWT.getLocale())); //$NON-NLS-1$
				editionDesc.append(": ").append(dateFormat.format(mSelectedDataEdition.getInternalUpdateDate())); //$NON-NLS-1$
				editionDesc.append(" (").append(mSelectedDataEdition.getInternalUpdateUser()).append(')'); //$NON-NLS-1$
			}
			mDataEditionDesc.setText(editionDesc.toString());
			mBranchId = mSelectedDataEdition.getBranchID();
		}
		// Open is enabled exactly when an edition is selected.
		setPageComplete(mSelectedDataEdition != null);
	}

	/**
	 * Keeps the cached editions whose deployed model contains an application the user may see with
	 * the same internal ID as the selected one. A LatestEdition row is tested through its wrapped
	 * edition. Each tested row opens and closes its own read-only work unit. It then refreshes the
	 * editions table and calls selectEditionChanged, so the description, ids and Open button
	 * follow the new list.
	 */
	@SuppressWarnings("unchecked")
	private void selectedApplicationChanged() {
		List<Object> ed = Collections.emptyList();
		if (mApplicationViewer.getSelection().isEmpty()) {
			mSelectedApplication = null;
		} else {
			// Only the first selected pair is used.
			mSelectedApplication = (Pair<Application, IModel>) ((IStructuredSelection) mApplicationViewer.getSelection()).iterator().next();
		}
		String text = ""; //$NON-NLS-1$
		if (mSelectedApplication != null) {
			Pair<Application, IModel> entry = mSelectedApplication;
			final Application application = entry.getLeft();
			text = entry.getRight().getLabelProvider().getDescription(entry.getRight().getApplication(application.getName()), RWT.getLocale());
			ed = ListUtil.filter(mEditions, new Predicate<Object>() {
				@Override
				public boolean apply(Object pObject) {
					final DataEdition de;
					if (pObject instanceof LatestEdition) {
						de = ((LatestEdition) pObject).getEdition();
					} else {
						de = (DataEdition) pObject;
					}
					ModelEdition me = de.getDeployedModelEdition().getModelEdition();
					IMDARealm modelRealm = MDAContext.instance().getDomainManager().getRealm(ModelDomain.getRealmID(me));
					WorkUnit modelWU = modelRealm.createWorkUnit("READONLY", null); //$NON-NLS-1$
					try {
						Model model = ModelRealm.getModel(modelWU, me.getModelUUID());
						for (Iterator<Application> iterator = model.getApplications().iterator(); iterator.hasNext();) {
							Application app = iterator.next();
							if ((isApplicationAuthorized(app) || isUserDataAdmin(model)) && app.getInternalID().equals(application.getInternalID())) {
								return true;
							}
						}
					}finally{
						modelWU.close();
					}
					return false;
				}
			});
		}
		mDataEdViewer.setInput(ed);
		mApplicationDesc.setText(text);
		selectEditionChanged();
	}


	/**
	 * Stores the state first because the button may not have been created yet.
	 */
	private void setPageComplete(boolean pPageComplete) {
		mPageComplete = pPageComplete;
		if (mOpenButton != null) {
			mOpenButton.setEnabled(pPageComplete);
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Uses OK_ID so pressing it runs okPressed; it is the default button.
		mOpenButton = createButton(parent, IDialogConstants.OK_ID, Messages.getString("OpenDataApplication_Open", RWT.getLocale()), true); //$NON-NLS-1$
		mOpenButton.setEnabled(mPageComplete);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.get().CANCEL_LABEL, false);
	}

	/**
	 * Returns null when no application is selected.
	 */
	public String getSelectedApplicationName(){
		if(mSelectedApplication != null){
			return mSelectedApplication.getLeft().getName();
		}
		return null;
	}

	/**
	 * Supplies the text and tooltips for edition rows, both plain editions and the wrapped
	 * "latest" entry.
	 */
	private class InternalLabelProvider extends ColumnLabelProvider {
		/**
		 * Renders branch, edition and date, e.g. "[2.7] - <close date>"; MessageFormat formats the
		 * long ids with locale grouping, so 1234 shows as "1,234" in English.
		 */
		private static final String FORMAT_DE = "[{0}.{1}] - {2}"; //$NON-NLS-1$
		private DateFormat mFormat;

		private InternalLabelProvider(DateFormat pFormat) {
			super();
			mFormat = pFormat;
		}

		@Override
		public String getText(Object pElement) {
			if (pElement instanceof DataEdition) {
				DataEdition de = (DataEdition) pElement;
				String dateMessage;
				// Closed editions show their close date; any other status shows the localized
				// "current" text.
				if (DataEditionStatus.CLOSED.equals(de.getStatus())) {
					dateMessage = mFormat.format(de.getInternalUpdateDate());
				} else {
					dateMessage = Messages.getString("OpenDataApplication_Current", RWT.getLocale()); //$NON-NLS-1$
				}
				return MessageFormat.format(FORMAT_DE, de.getBranchID(), de.getEditionID(), dateMessage);
			} else if (pElement instanceof LatestEdition) {
				LatestEdition le = (LatestEdition) pElement;
				// The "latest" row uses a localized message with the wrapped edition's branch and
				// edition ids as arguments.
				return Messages.getString("OpenDataApplication_Latest", RWT.getLocale(), le.getEdition().getBranchID(), le.getEdition().getEditionID()); //$NON-NLS-1$
			}
			return super.getText(pElement);
		}

		/**
		 * Finds the selected application in this edition's model by internal ID and returns its
		 * label and description as named in that edition's runtime model. Edition rows exist only
		 * while an application is selected, so mSelectedApplication is set here.
		 */
		@Override
		public String getToolTipText(Object pElement) {
			final DataEdition de;
			if (pElement instanceof LatestEdition) {
				de = ((LatestEdition) pElement).getEdition();
			} else {
				de = (DataEdition) pElement;
			}
			ModelEdition me = de.getDeployedModelEdition().getModelEdition();
			IModel model = mGenService.getModelForApplicationList(me);
			Pair<Application, IModel> entry = mSelectedApplication;
			final Application application = entry.getLeft();
			IMDARealm modelRealm = MDAContext.instance().getDomainManager().getRealm(ModelDomain.getRealmID(me));
			WorkUnit modelWU = modelRealm.createWorkUnit("READONLY", null); //$NON-NLS-1$
			try {
				Model oldModel = ModelRealm.getModel(modelWU, me.getModelUUID());

				for (Iterator<Application> iterator = oldModel.getApplications().iterator(); iterator.hasNext();) {
					Application app = iterator.next();
					if (application.getInternalID().equals(app.getInternalID())) {
						Locale locale = RWT.getLocale();
						StringBuilder builder = new StringBuilder();
						IApplication oldApp = model.getApplication(app.getName());
						builder.append(model.getLabelProvider().getLabel(oldApp, locale)).append("\n"); //$NON-NLS-1$
						builder.append('(').append(model.getLabelProvider().getDescription(oldApp, locale)).append(')');
						return builder.toString();
					}
				}
			}finally{
				modelWU.close();
			}

			// If the application is not found in that model, the row text is used as the tooltip.
			return super.getText(pElement);
		}

	}

	/**
	 * Returns -1 when the "latest" entry was chosen.
	 */
	public long getEditionId(){
		return mEditionId;
	}

	public long getBranchId(){
		return mBranchId;
	}

	/**
	 * Requires a selected edition, which holds whenever Open is enabled.
	 */
	public String getDataLocationName(){
		return mSelectedDataEdition.getDataLocationName();
	}

	@Override
	protected void okPressed() {
		// Opens the application first, then lets the dialog close.
		final long branchId = getBranchId();
		final long editionId = getEditionId();
		WelcomeEntryPoint.openApplication(getDataLocationName(), branchId, editionId, getSelectedApplicationName());
		super.okPressed();
	}

	@Override
	public boolean close(){
		// The work unit is null if the dialog area was never created.
		if(mWorkUnit != null){
			mWorkUnit.close();
		}
		return super.close();
	}
}
