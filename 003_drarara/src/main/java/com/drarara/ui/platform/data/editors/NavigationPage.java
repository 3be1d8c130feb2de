/*
 * Builds the main page of a navigation editor: a horizontal sash with a titled hierarchy tree on
 * the left and a page area on the right, whose content comes from the editor's page cache. Showing
 * an object records it in a back/forward history unless it equals the current object. The page
 * cache then displays it, and the form title and image are set from the label provider. The
 * history, the hierarchy toggle, the tree's own actions and a refresh action go on the form
 * toolbar. createFormContent must run before showObjectPage, refresh or getCurrentViewer, since it
 * creates the cache and the history manager they use.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.ui.commons.util.IRefreshable;
import com.drarara.ui.commons.util.editors.ConfigureScrollableBehaviorFormPage;
import com.drarara.ui.commons.util.old.actions.RefreshAction;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.HistoryActionsManager;
import com.drarara.ui.commons.util.widgets.HistoryManagerConfiguration;
import com.drarara.ui.platform.data.actions.ToggleHiearchyTreeDisplayAction;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.widgets.AbstractDataRowPageCache;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;

/**
 * The Navigation page in the {@link AbstractNavigationEditor}.
 */
public class NavigationPage extends ConfigureScrollableBehaviorFormPage implements IRefreshable {

	private AbstractNavigationEditor mEditor;

	/**
	 * Created by the editor in createFormContent; it builds and switches the components shown on
	 * the right side, addressed by the displayed object.
	 */
	private AbstractDataRowPageCache mPageCache;

	/**
	 * The navigation or history actions.
	 */
	private HistoryActionsManager<Object> mNavPageHistoryActionsManager;

	/**
	 * Label provider for the history menu entries and the form title.
	 */
	private LabelProvider mLabelProvider;

	/**
	 * The object currently shown; it is set only in internalShowObjectPage, and showObjectPage
	 * compares against it to decide whether to record history.
	 */
	private Object mDisplayedObject;
	
	/**
	 * Creates a new {@link NavigationPage}.
	 */
	public NavigationPage(final AbstractNavigationEditor pEditor, LabelProvider pLabelProvider,final String pId) {
		super(pEditor, pId, Messages.getString("NavigationPage_Overview",RWT.getLocale()));
		mEditor = pEditor;
		mLabelProvider = pLabelProvider;

	}

	@Override
	protected void createFormContent(IManagedForm pManagedForm) {
		
		// Force the editor to use the intermediate selection provider.
		mEditor.activateSelectionProvider();
		
		// Toolbar entries are added in this order: history actions, separator, hierarchy toggle,
		// the tree's actions, separator, refresh; update(true) at the end makes them appear.
		final IToolBarManager toolbarManager = pManagedForm.getForm().getToolBarManager();
		pManagedForm.getToolkit().decorateFormHeading(pManagedForm.getForm().getForm());

		final Composite body = pManagedForm.getForm().getBody();
		GridLayoutFactory.fillDefaults().applyTo(body);

		final SashForm sash = new SashForm(body, SWT.HORIZONTAL);
		
		final Composite leftSideCompo = new Composite(sash, SWT.NONE);
		leftSideCompo.setData(RWT.CUSTOM_VARIANT, "data-editor");
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(leftSideCompo);
		
		final Label hierarchyTitleLabel = new Label(leftSideCompo,SWT.NONE);
		hierarchyTitleLabel.setText(Messages.getString("DataOutlineView_Hierarchy",RWT.getLocale()));
		hierarchyTitleLabel.setData(RWT.CUSTOM_VARIANT, "data-editor-outline");
		// SWT.DEFAULT is -1, so vident is (40 + 1) / 3 = 13, and the label gets a height hint of
		// 27 with a 13 pixel indent on both axes.
		final int vident = (40 - SWT.DEFAULT) / 3;
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 40 - vident).indent(vident, vident).applyTo(hierarchyTitleLabel);
		
		final Label separator = new Label(leftSideCompo,SWT.SEPARATOR | SWT.HORIZONTAL);
		separator.setData(RWT.CUSTOM_VARIANT, "data-editor-separator");
		GridDataFactory.fillDefaults().applyTo(separator);
		
		mEditor.getNavigationTree().createControl(leftSideCompo,pManagedForm.getToolkit());
		// The width hint of 42 replaces the preferred width the sash would otherwise compute from
		// its children.
		GridDataFactory.fillDefaults().grab(true, true).hint(42,SWT.DEFAULT).applyTo(sash);
		
		final Composite pageCompo = pManagedForm.getToolkit().createComposite(sash, SWT.NO_FOCUS);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(pageCompo);

		mPageCache = mEditor.createPageCache(pManagedForm, pageCompo);

		mNavPageHistoryActionsManager = new HistoryActionsManager<Object>(new HistoryManagerConfiguration<Object>() {
			
			// Restoring a history state goes through internalShowObjectPage, not showObjectPage,
			// so moving back or forward does not record a new entry.
			public void restoreState(Object pState) {
				internalShowObjectPage(pState);
			}

			public String getMenuTextForState(Object pState) {
				return mLabelProvider.getText(pState);
			}

			public Image getMenuImageForState(Object pState) {
				return mLabelProvider.getImage(pState);
			}
			
		});
		mNavPageHistoryActionsManager.fillToolbar(toolbarManager);
		toolbarManager.add(new Separator());
		// Hiding maximizes the page composite so the tree side is not shown; showing clears the
		// maximized control to restore both sides.
		final ToggleHiearchyTreeDisplayAction action = new ToggleHiearchyTreeDisplayAction() {
			@Override
			protected void hideHierarchyTree() {
				sash.setMaximizedControl(pageCompo);
			}

			@Override
			protected void showHierarchyTree() {
				sash.setMaximizedControl(null);
			}
		};

		// Stored sash weights are loaded first, then the action reapplies its saved toggle state.
		DataPreferenceHelper.loadEditorSashPostion(sash);
		action.reapplyState();
		toolbarManager.add(action);
		mEditor.getNavigationTree().initActions(toolbarManager);
		
		toolbarManager.add(new Separator());
		
		toolbarManager.add(new RefreshAction(this));
		toolbarManager.update(true);
		leftSideCompo.addControlListener(new ControlAdapter() {

			public void controlResized(final ControlEvent pE) {
				// The sash position is stored only while the toggle action is checked, so resizes
				// in the other state do not overwrite it.
				if (action.isChecked()) {
					DataPreferenceHelper.storeEditorSashPostion(sash);
				}
			}
		});
		sash.setBackground(leftSideCompo.getBackground());
	}

	@Override
	protected boolean hasVerticalScrollbar() {
		return false;
	}

	/**
	 * Show the object page.
	 */
	protected void showObjectPage(final Object pObjectToDisplay) {
		// pObjectToDisplay must not be null, because equals is called on it; showing the current
		// object again skips recording a duplicate history entry.
		if (!pObjectToDisplay.equals(mDisplayedObject)) {
			mNavPageHistoryActionsManager.recordState(pObjectToDisplay);
		}
		internalShowObjectPage(pObjectToDisplay);
	}
	
	@Override
	public void refresh() {
		if (mDisplayedObject instanceof NavigationQueryItem){
			((NavigationQueryItem)mDisplayedObject).getPaginatedQueryManagerTable().refreshData();
		}
		// Dropping the cached component makes displayPage build it again; since the object equals
		// the displayed one, no history entry is added.
		mPageCache.removeComponent(mDisplayedObject);
		showObjectPage(mDisplayedObject);
		mEditor.getNavigationTree().refresh();
	}

	private void internalShowObjectPage(final Object pObjectToDisplay) {
		mDisplayedObject = pObjectToDisplay;
		mPageCache.displayPage(pObjectToDisplay);
		getManagedForm().getForm().setImage(mLabelProvider.getImage(pObjectToDisplay));
		getManagedForm().getForm().setText(mLabelProvider.getText(pObjectToDisplay));
	}

	AbstractUIComponentViewer<?, ?> getCurrentViewer() {
		return mPageCache.getCurrentViewerDisplayed();
	}

	@Override
	public void dispose() {
		mPageCache.dispose();
		super.dispose();
	}
}
