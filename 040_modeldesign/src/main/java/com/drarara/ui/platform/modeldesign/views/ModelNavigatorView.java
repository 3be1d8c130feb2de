/*
 * Shows one model edition's model as a tree. ModelWorkbenchUtil feeds it through
 * setModelToDisplay, supplying a work unit it does not own. When no model is shown, the
 * empty-input area hosts a ModelDesignOverviewElement, rebuilt whenever the recent-editions
 * preference changes. The view listens to the work-unit manager of the edition's realm. When any
 * other work unit in that realm is saved, the model is reloaded in a fresh work unit on the UI
 * thread. close hands off to ModelWorkbenchUtil.closeModelEdition, and setInput restores a
 * maximized view when a model arrives.
 */
package com.drarara.ui.platform.modeldesign.views;

import com.drarara.commons.mda.persistence.IDirtyStatusChangeListener;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.commons.mda.MDASessionContext;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRootTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.mda.views.AbstractDomainNavigatorView;
import com.drarara.ui.commons.util.forms.DrararaFormColors;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.IActionCache;
import com.drarara.ui.platform.modeldesign.ModelDesignContext;
import com.drarara.ui.platform.product.SessionContext;
import com.drarara.ui.platform.workbench.actions.ActionCacheActivator;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Define the view part used to display the model navigation tree in model
 * design view.
 */
public class ModelNavigatorView extends AbstractDomainNavigatorView implements
		IPropertyChangeListener {

	public static final String ID = "com.drarara.ui.platform.modeldesign.modelNavigatorView";

	/**
	 * Root of the tree, or null when no edition is shown. refresh and the persist listener rely on
	 * it.
	 */
	private Model mCurrentModel;

	/**
	 * Supplies the branch and edition IDs for the root label and the edition refresh reloads from.
	 * It is null after the edition is closed.
	 */
	private ModelEdition mCurrentModelEdition;

	/**
	 * Actions whose enabled state is recomputed against the new input on every setInput.
	 */
	private Set<Action> actions = new HashSet<Action>();

	/**
	 * Gives the work units of the edition shown; when one of them, an editor's or a wizard's, has
	 * persisted its changes, the tree is read again, as its own work unit does not hold them.
	 */
	private WorkUnitMgr mWorkUnitMgr;

	/**
	 * A dirty status going to false means that work unit has persisted its changes. Events from
	 * this view's own work unit are ignored. The reload runs later on the display thread, so the
	 * view may be closed or the edition cleared by then. That is why the inner check tests the
	 * model and the control again.
	 */
	private final IDirtyStatusChangeListener mPersistListener = pEvent -> {
		if (!pEvent.getNewValue() && pEvent.getSource() != getWorkUnit()) {
			getSite().getShell().getDisplay().asyncExec(() -> {
				if (mCurrentModel != null && !getTreeViewer().getControl().isDisposed()) {
					refresh();
				}
			});
		}
	};

	public ModelNavigatorView() {
		super();

		setDisplayClose(true);
		// Expands the tree two levels deep when new input is set.
		setDefaultExpandLevel(2);

		// The preference store outlives this view, so dispose must remove this listener again.
		ModelDesignContext.instance().getPreferenceStore()
				.addPropertyChangeListener(this);
	}

	@Override
	public void dispose() {
		// Both listeners are removed before the parent disposes the controls, so neither the store
		// nor the work-unit manager calls into a disposed view.
		ModelDesignContext.instance().getPreferenceStore()
				.removePropertyChangeListener(this);
		if (mWorkUnitMgr != null) {
			mWorkUnitMgr.removeDirtyStatusChangeListener(mPersistListener);
		}

		super.dispose();
	}

	/**
	 * Initialize the view with the specified model to display.
	 * <p>
	 * The view doesn't manage the WorkUnit but gets the WorkUnit from outside.
	 */
	public void setModelToDisplay(ModelEdition pModelEdition, Model pModel,
			IWorkUnit pWorkUnit) {
		mCurrentModelEdition = pModelEdition;
		mCurrentModel = pModel;
		// Detaches from the previous edition's manager first, so saves in the old realm stop
		// triggering refreshes. With a null edition, as when closing, no listener stays attached.
		if (mWorkUnitMgr != null) {
			mWorkUnitMgr.removeDirtyStatusChangeListener(mPersistListener);
		}
		mWorkUnitMgr = pModelEdition == null ? null
				: MDASessionContext.instance().getWorkUnitMgr(ModelDomain.getRealmID(pModelEdition));
		if (mWorkUnitMgr != null) {
			mWorkUnitMgr.addDirtyStatusChangeListener(mPersistListener);
		}

		if (mCurrentModel != null) {
			DomainRootTreeItem input = new DomainRootTreeItem(mCurrentModel);
			// The model is wrapped in a DomainRootTreeItem so the tree gets a single root node.
			setInput(pWorkUnit, input);
		} else {
			setInput(pWorkUnit, null);
		}
	}

	@Override
	protected DomainLabelProvider createLabelProvider(IWorkUnit pWorkUnit) {
		return new DomainLabelProvider(pWorkUnit) {
			@Override
			public String getText(Object pElement) {
				if (pElement instanceof Model) {
					// Model nodes get the edition appended. For example, a model named "Sales" in
					// branch 1, edition 3 reads "Sales [1.3]". This requires mCurrentModelEdition
					// to be set whenever a Model is displayed.
					return ((Model) pElement).getDisplayName()
							+ " ["
							+ mCurrentModelEdition.getBranchID()
							+ "."
							+ mCurrentModelEdition.getEditionID()
							+ "]";
				}
				return super.getText(pElement);
			}
		};
	}

	/**
	 * Builds a new work unit for the current edition and fetches the model again by its ID. The
	 * tree then shows the persisted state rather than the stale copy in the old unit. This
	 * requires mCurrentModel to be non-null.
	 */
	protected void refresh() {
		IWorkUnit newWorkUnit = SessionContext.instance()
				.createModelWorkUnit(mCurrentModelEdition, null);

		mCurrentModel = newWorkUnit.getObjectByID(Model.class,
				mCurrentModel.getIDValue());
		DomainRootTreeItem input = new DomainRootTreeItem(mCurrentModel);
		setInput(newWorkUnit, input);
	}

	@Override
	public IWorkUnit getWorkUnit() {
		return super.getWorkUnit();
	}

	/**
	 * The toolkit uses the product's form colors. The overview element fills contentComposite
	 * first, and the two-column grid is applied afterwards, before layout happens.
	 */
	protected Control createEmptyInputControl(Composite pParent) {

		FormToolkit toolkit = new FormToolkit(DrararaFormColors
				.createFormColors(pParent.getDisplay()));

		Composite wrapperComposite = toolkit.createComposite(pParent, SWT.NONE);
		GridLayout wrapperLayout = new GridLayout();
		wrapperLayout.marginHeight = 5;
		wrapperLayout.marginWidth = 5;
		wrapperComposite.setLayout(wrapperLayout);

		Composite contentComposite = toolkit.createComposite(wrapperComposite,
				SWT.NONE);

		new ModelDesignOverviewElement().createContent(contentComposite,
				toolkit);

		GridLayoutFactory.fillDefaults().margins(2, 2).numColumns(2)
				.applyTo(contentComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(
				contentComposite);

		return wrapperComposite;
	}

	public void propertyChange(PropertyChangeEvent pEvent) {
		// Only changes to the MRU preference rebuild the empty-input control, so its
		// recent-editions list stays current.
		if ("MODEL_EDITION_MRU".equals(pEvent.getProperty())) {
			refreshEmptyControl();
		}
	}

	@Override
	protected void setInput(IWorkUnit pWorkUnit, Object input) {
		// Loading a model un-maximizes the view. This pairs with close, which maximizes it again
		// so the overview fills the page.
		if (input != null) {
			IWorkbenchPage page = getSite().getPage();
			IWorkbenchPartReference ref = page.getReference(this);
			int state = page.getPartState(ref);
			if (state == IWorkbenchPage.STATE_MAXIMIZED) {
				page
						.setPartState(page.getReference(this),
								IWorkbenchPage.STATE_RESTORED);
			}
		}
		super.setInput(pWorkUnit, input);

		IActionCache cache = ActionCacheActivator.getActionCacheInstance();
		// Each action takes its enabled state from the cached action with the same ID, checked
		// against a selection holding the new input. That input may be null.
		for (Action old : actions) {
			old.setEnabled(cache.getActionByID(old.getId())
					.isActionEnabled(new ActionSelection(new Object[] { input })));
		}
	}

	public Model getCurrentModel() {
		return mCurrentModel;
	}

	protected void close() {
		// If the user declines closing the open editors, the edition stays open and the part state
		// is left untouched.
		if (!ModelWorkbenchUtil.closeModelEdition(true)) {
			return;
		}
		IWorkbenchPage page = getSite().getPage();
		page.setPartState(page.getReference(this),
				IWorkbenchPage.STATE_MAXIMIZED);
	}
}
