/*
 * Wizard page for choosing a model edition to open from the repository. A tree lists root models
 * with their branches, both sorted by display name. Picking a branch fills read-only detail fields
 * and an editions table sorted by descending edition ID. Picking a row stores that edition, which
 * getSelectedModelEdition reports while a table row is selected. Double-clicking a row asks the
 * dialog to finish. The page opens its own repository work unit when it is constructed, uses it as
 * the tree input and label context, and closes it in dispose. createControl preselects the first
 * branch and its first edition.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.commons.util.wizards.WizardDialogWithFinish;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.product.SessionContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

public class OpenModelEditionMainPage extends WizardPage implements Listener {

	private TreeViewer treeViewer;
	private Text branchNameText;
	private Text branchIDText;
	private Text branchCreDateText;
	private Text branchCreatorText;
	private Text fromBranchText;
	private Table editionsTable;
	private TableViewer editionsTableViewer;
	private ModelEdition selectedModelEdition;
	private Text branchDescText;
	/**
	 * Owned by this page: created per page instance and closed in dispose, so tree elements should
	 * not be used after the page is disposed.
	 */
	private IWorkUnit workUnit = SessionContext.instance().createRepositoryWorkUnit(null);

	/**
	 * Two-level tree: work unit gives RootModel objects, RootModel gives ModelBranch objects, and
	 * anything else, branches included, gives an empty array.
	 */
	private class BranchesContentProvider implements ITreeContentProvider {

		public Object[] getChildren(Object pParentElement) {
			if (pParentElement instanceof IWorkUnit) {
				IWorkUnit wu = (IWorkUnit) pParentElement;
				return wu.getObjects(RootModel.class, null).toArray();
			} else if (pParentElement instanceof RootModel) {
				return ((RootModel) pParentElement).getModelBranches().toArray();
			}
			return new Object[0];
		}

		public Object getParent(Object pElement) {
			return null;
		}

		/**
		 * Returning true for every element means branches also show an expand control, which
		 * expands to nothing because getChildren returns an empty array for them.
		 */
		public boolean hasChildren(Object pElement) {
			return true;
		}

		/**
		 * The viewer input is the work unit, so the top level holds the root models.
		 */
		public Object[] getElements(Object pInputElement) {
			return getChildren(pInputElement);
		}

		public void dispose() {
		}

		public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {

		}

	}

    /**
     * Sorts the root models and branches of the tree by display name.
     */
    private final class ModelEditionTreeViewerComparator extends ViewerComparator {

        /*
         * (non-Javadoc)
         *
         * @see org.eclipse.jface.viewers.ViewerComparator#compare(org.eclipse.jface.viewers.Viewer,
         *      java.lang.Object, java.lang.Object)
         */
        @Override
        public int compare(final Viewer pViewer, final Object modelA, final Object modelB) {
            // Assumes every tree element is an IDomainSubject; the comparator is applied within
            // each level, so root models are ordered among themselves and branches under their own
            // root.
            return doCompare((IDomainSubject) modelA, (IDomainSubject) modelB);
        }

        private int doCompare(final IDomainSubject modelA, final IDomainSubject modelB) {
            // Plain String compareTo, so the ordering is case-sensitive: "Zeta" sorts before
            // "alpha".
            return modelA.getDisplayName().compareTo(modelB.getDisplayName());
        }

    }
	private class EditionsContentProvider implements IStructuredContentProvider {

		public EditionsContentProvider() {
			super();
		}

		public Object[] getElements(Object pInputElement) {
			if (pInputElement instanceof ModelBranch) {
				ModelBranch branch = (ModelBranch) pInputElement;
				// Sorting a copy leaves the branch's own edition collection in its original order.
				List<ModelEdition> modelEds = new ArrayList<ModelEdition>(branch.getModelEditions());
				Collections.sort(modelEds, new Comparator<ModelEdition>() {

					public int compare(ModelEdition pArg0, ModelEdition pArg1) {
						// The negation turns the ascending Long order into descending: IDs 3, 7, 5
						// are shown as 7, 5, 3, so row 0 holds the highest ID.
						return -Long.valueOf(pArg0.getEditionID()).compareTo(Long.valueOf(pArg1.getEditionID()));
					}
				});
				return modelEds.toArray();
			}
			// Any input other than a ModelBranch yields no elements array.
			return null;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer pViewer, Object pOldInput, Object pNewInput) {
		}

	}

	private class EditionsLabelProvider extends LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object pElement, int pColumnIndex) {
			return null;
		}

		public String getColumnText(Object pElement, int pColumnIndex) {
			if (pElement instanceof ModelEdition) {
				ModelEdition edition = (ModelEdition) pElement;
				// Indexes follow the order in which the columns are created in createControl: ID,
				// comment, creation date, creator, status. Reordering those columns requires
				// changing these cases too.
				switch (pColumnIndex) {
				case 0:
					return String.valueOf(edition.getEditionID());
				case 1:
					return edition.getDescription();
				case 2:
					return String.valueOf(edition.getInternalCreationDate());
				case 3:
					return edition.getInternalCreationUser();
				case 4:
					// Shows the constant name of the status, not a localized label.
					String statusLabel = edition.getStatus().name();
					return statusLabel;
				default:
					return null;
				}

			}
			return null;
		}
	}

	public OpenModelEditionMainPage(String pPageName) {
		super(pPageName);
		setImageDescriptor(MDAUIContext.instance().getImageProvider().getLargeImageDescriptorForClass(Model.class));
	}

	/**
	 * Title and description are set here rather than in the constructor, so they are resolved with
	 * the locale in effect when the controls are built.
	 */
	public void createControl(Composite pParent) {
		this.setTitle(Messages.getString("OpenModelEditionMainPage_Title", RWT.getLocale()));
		this.setDescription(Messages.getString("OpenModelEditionMainPage_Description", RWT.getLocale()));

		// Two-column outer grid: the branch tree on the left and, on the right, a two-column grid
		// of label and value rows followed by the editions table.
		Composite container = new Composite(pParent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginBottom = 20;
		container.setLayout(layout);

		Composite leftContainer = new Composite(container, SWT.NONE);
		leftContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout leftLayout = new GridLayout();
		leftLayout.numColumns = 1;
		leftLayout.marginBottom = 20;
		leftContainer.setLayout(leftLayout);

		Composite rightContainer = new Composite(container, SWT.NONE);

		GridData rightLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		rightLayoutData.heightHint = 300;
		rightLayoutData.widthHint = 500;
		rightContainer.setLayoutData(rightLayoutData);
		GridLayout rightLayout = new GridLayout();
		rightLayout.numColumns = 2;
		rightLayout.marginBottom = 20;
		rightContainer.setLayout(rightLayout);

		Label treeLabel = new Label(leftContainer, SWT.LEFT);
		treeLabel.setText(Messages.getString("OpenModelEditionMainPage_Branches", RWT.getLocale()));
		treeViewer = new TreeViewer(leftContainer);
		treeViewer.setContentProvider(new BranchesContentProvider());
		treeViewer.setLabelProvider(new DomainLabelProvider(workUnit));
		treeViewer.setInput(workUnit);
		treeViewer.setComparator(new ModelEditionTreeViewerComparator());
		GridData treeViewerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		treeViewerLayoutData.widthHint = 200;
		treeViewer.getTree().setLayoutData(treeViewerLayoutData);
		// Only branch selections update the details; selecting a root model leaves the previous
		// branch's details and editions in place.
		treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent pEvent) {
				if (pEvent.getSelection() instanceof IStructuredSelection) {
					Object selectedObject = ((IStructuredSelection) pEvent.getSelection()).getFirstElement();
					if (selectedObject instanceof ModelBranch) {
						branchSelected((ModelBranch) selectedObject);
					}
				}
			}
		});

		// Each createText call adds a label and a field, which fill exactly one row of the
		// two-column right grid.
		branchIDText = createText(rightContainer, Messages.getString("OpenModelEditionMainPage_BranchID", RWT.getLocale()));
		branchNameText = createText(rightContainer,
				Messages.getString("OpenModelEditionMainPage_BranchName", RWT.getLocale()));
		branchDescText = createText(rightContainer,
				Messages.getString("OpenModelEditionMainPage_BranchDescription", RWT.getLocale()));
		branchCreDateText = createText(rightContainer,
				Messages.getString("OpenModelEditionMainPage_BranchCreatedOn", RWT.getLocale()));
		branchCreatorText = createText(rightContainer,
				Messages.getString("OpenModelEditionMainPage_BranchCreatedBy", RWT.getLocale()));
		fromBranchText = createText(rightContainer,
				Messages.getString("OpenModelEditionMainPage_BranchedFromEdition", RWT.getLocale()));

		Label label = new Label(rightContainer, SWT.LEFT);
		label.setText(Messages.getString("OpenModelEditionMainPage_Editions", RWT.getLocale()));
		// Spans both columns so the table container below starts on a fresh row.
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.TOP, false, false, 2, 1));

		Composite tableContainer = new Composite(rightContainer, SWT.NONE);
		GridData tableContainerLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableContainerLayoutData.horizontalSpan = 2;
		tableContainer.setLayoutData(tableContainerLayoutData);
		GridLayout tableContainerLayout = new GridLayout();
		tableContainerLayout.marginHeight = 0;
		tableContainerLayout.marginWidth = 0;
		tableContainerLayout.horizontalSpacing = 0;
		tableContainer.setLayout(tableContainerLayout);

		// SINGLE selection means getSelectionIndex identifies the one selected edition row.
		editionsTable = new Table(tableContainer, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.SINGLE);
		GridData tableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		editionsTable.setLayoutData(tableLayoutData);
		editionsTable.setHeaderVisible(true);
		editionsTable.setLinesVisible(true);

		editionsTableViewer = new TableViewer(editionsTable);

		TableViewerColumn colID = new TableViewerColumn(editionsTableViewer, SWT.NONE);
		colID.getColumn().setText(Messages.getString("OpenModelEditionMainPage_EditionID", RWT.getLocale()));
		colID.getColumn().setWidth(40);

		TableViewerColumn colComment = new TableViewerColumn(editionsTableViewer, SWT.NONE);
		colComment.getColumn().setText(Messages.getString("OpenModelEditionMainPage_EditionComment", RWT.getLocale()));
		colComment.getColumn().setWidth(140);

		TableViewerColumn colCreDate = new TableViewerColumn(editionsTableViewer, SWT.NONE);
		colCreDate.getColumn().setText(Messages.getString("OpenModelEditionMainPage_EditionCreatedOn", RWT.getLocale()));
		colCreDate.getColumn().setWidth(150);

		TableViewerColumn colCreator = new TableViewerColumn(editionsTableViewer, SWT.NONE);
		colCreator.getColumn().setText(Messages.getString("OpenModelEditionMainPage_EditionCreatedBy", RWT.getLocale()));
		colCreator.getColumn().setWidth(70);

		TableViewerColumn colStatus = new TableViewerColumn(editionsTableViewer, SWT.NONE);
		colStatus.getColumn().setText(Messages.getString("OpenModelEditionMainPage_EditionStatus", RWT.getLocale()));
		colStatus.getColumn().setWidth(40);

		editionsTableViewer.setLabelProvider(new EditionsLabelProvider());
		editionsTableViewer.setContentProvider(new EditionsContentProvider());
		editionsTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent pEvent) {
				if (pEvent.getSelection() instanceof IStructuredSelection) {
					Object selectedObject = ((IStructuredSelection) pEvent.getSelection()).getFirstElement();
					if (selectedObject instanceof ModelEdition) {
						editionSelected((ModelEdition) selectedObject);
					}
				}
			}
		});

        // Finishes only when an edition is selected. The container cast requires the wizard to be
        // shown in a WizardDialogWithFinish.
        editionsTableViewer.addDoubleClickListener(new IDoubleClickListener() {

            public void doubleClick(final DoubleClickEvent pEvent) {
                if (OpenModelEditionMainPage.this.getSelectedModelEdition() != null) {
                    ((WizardDialogWithFinish) OpenModelEditionMainPage.this.getWizard().getContainer()).clickFinish();
                }
            }
        });

		this.setControl(container);
		// Always complete; whether Finish is enabled is decided by the wizard's canFinish.
		this.setPageComplete(true);
		// Expanding first makes the viewer create the branch items, so getItem(0) under the first
		// root model exists below.
		treeViewer.expandAll();

		// Preselects the first branch of the first root model in sorted order. Tree.select does
		// not fire selection events, so branchSelected is called directly.
		if (treeViewer.getTree().getItemCount() > 0) {
			TreeItem firstRootModel = treeViewer.getTree().getItem(0);
			if (firstRootModel.getItemCount() > 0) {
				TreeItem firstBranch = firstRootModel.getItem(0);
				treeViewer.getTree().select(firstBranch);
				branchSelected((ModelBranch) firstBranch.getData());
				// When the branch has no editions, no edition is stored and Finish stays disabled.
				if (editionsTableViewer.getTable().getItemCount() != 0) {
					editionSelected((ModelEdition) editionsTableViewer.getTable().getItem(0).getData());
				}
			}
		}

	}

	/**
	 * Returns the stored edition only while a table row is selected. For example, a selection
	 * index of -1 gives null even if selectedModelEdition is still set.
	 */
	public ModelEdition getSelectedModelEdition() {
		int selectedIndex = editionsTable.getSelectionIndex();
		if (selectedIndex >= 0) {
			return selectedModelEdition;
		}
		return null;
	}

	/**
	 * Builds one read-only label/value row whose label gets a trailing colon.
	 */
	private Text createText(Composite pContainer, String pLabel) {
		Label label = new Label(pContainer, SWT.LEFT);
		label.setText(pLabel + ":");
		Text text = NoFormWidgetToolkit.instance().createText(pContainer, SWT.SINGLE | SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		text.setEditable(false);
		return text;
	}

	/**
	 * Listener callback that makes the dialog re-query button states, including canFinish.
	 */
	public void handleEvent(Event pEvent) {
		getWizard().getContainer().updateButtons();
	}

	/**
	 * Clears the stored edition first so an edition of the previously shown branch cannot be
	 * reported. After this method returns, getSelectedModelEdition gives null until
	 * editionSelected runs, even though row 0 is highlighted.
	 */
	protected void branchSelected(ModelBranch branch) {
		selectedModelEdition = null;
		branchIDText.setText(String.valueOf(branch.getBranchID()));
		branchNameText.setText(branch.getName());
		// A null description is shown as an empty field. The parent edition below is shown empty
		// for a branch with no parent edition.
		branchDescText.setText(branch.getDescription() == null ? "" : branch.getDescription());
		branchCreDateText.setText(String.valueOf(branch.getInternalCreationDate()));
		branchCreatorText.setText(branch.getInternalCreationUser());
		String fromEdition = "";
		if (branch.getParentModelEdition() != null) {
			fromEdition = branch.getParentModelEdition().getDisplayName();
		}
		fromBranchText.setText(fromEdition);
		// Resetting the input reloads the table through EditionsContentProvider, so row 0 is the
		// edition with the highest ID.
		editionsTableViewer.setInput(branch);
		editionsTableViewer.getTable().select(0);
		this.getWizard().getContainer().updateButtons();
	}

	protected void editionSelected(ModelEdition selectedObject) {
		selectedModelEdition = selectedObject;
		this.getWizard().getContainer().updateButtons();

	}

	/**
	 * Closes the work unit only after the superclass has disposed the page's controls.
	 */
	@Override
	public void dispose() {
		super.dispose();
		SessionContext.instance().closeWorkUnit(workUnit);
	}

}
