/*
 * Shows a row's child navigation queries as tabs in a collapsible form section, with one table
 * viewer per child. doSetInput listens to the row's children list, builds a tab and viewer for
 * each NavigationQueryItem, hides the section when there are no tabs, and restores the saved tab
 * index from editor preferences. Viewers get their input lazily on first selection, tracked by
 * flags kept index-aligned with the tab and viewer lists. clear disposes everything with mInClear
 * set, so selection events raised during disposal are ignored.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.platform.data.ui.IComponentDefinitionPage;
import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.preferences.editor.EditorStatus;
import com.drarara.ui.commons.util.preferences.editor.SectionStatus;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.commons.util.widgets.AbstractUIFormSectionViewer;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryDataInput;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationQueryItem;
import com.drarara.ui.platform.data.jfaceproviders.item.NavigationRowDataInput;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.ExpansionEvent;

/**
 * Viewer Section for Row child navigations.
 */
public class UIDataRowChildSectionViewer extends
		AbstractUIFormSectionViewer<IComponentDefinitionPage, IUIDataInput> implements IListChangeListener {
	private CTabFolder mTabFolder;
	/**
	 * mTabItemList, mViewerList and mViewerDisplayed grow together in initTabItem, so one index
	 * refers to the same child in all three.
	 */
	private List<CTabItem> mTabItemList = new ArrayList<CTabItem>();
	private LabelProvider mLabelProvider;
	private List<AbstractUIComponentViewer<?, ?>> mViewerList = new ArrayList<AbstractUIComponentViewer<?, ?>>();
	private List<Boolean> mViewerDisplayed = new ArrayList<Boolean>();
	/**
	 * Cached visibility lets setVisible skip relayout when nothing changes; starts true.
	 */
	private boolean mVisible = true;
	private boolean mInClear = false;
	private Composite mSectionComposite;
	/**
	 * Kept so clear can detach this listener from the previous row's children.
	 */
	private IObservableList mObservableList = null;
	private String mId;

	protected UIDataRowChildSectionViewer(DataUIComponentContext pConfig,
			IComponentDefinitionPage pComponentDef, int pNumCol, boolean pExpanded) {
		super(pConfig, pComponentDef, pNumCol, pExpanded);
		// The id is the page name plus ".ChildSection" and keys the saved section status.
		mId = pComponentDef.getName() + ".ChildSection";
	}

	@Override
	protected void doExpansionStateChanged(ExpansionEvent pE) {
		super.doExpansionStateChanged(pE);
		// The form is reflowed so its size follows the section's new height.
		getContext().reflowForm();
	}

	@Override
	public void createContent(Composite pParent) {
		mSectionComposite = createSectionContent(pParent, Messages
				.getString("UIDataRowChildSectionViewer_Children", RWT.getLocale())); //$NON-NLS-1$
		GridData layoutData = (GridData) getControl().getLayoutData();
		layoutData.horizontalSpan = mComponentDef
				.getColumnSize();
		GridLayout gLayout = (GridLayout) mSectionComposite.getLayout();
		gLayout.marginWidth = 0;

		mLabelProvider = getContext().getNavItemLabelProviderFactory()
				.createLabelProvider();
		mTabFolder = new CTabFolder(mSectionComposite, SWT.BORDER);
		GridData folderData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// A 100 pixel minimum height keeps the folder usable when space is short.
		folderData.minimumHeight = 100;
		mTabFolder.setLayoutData(folderData);
		mTabFolder.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent pE) {
				// Selection events fired while clear disposes tabs are ignored.
				if (!mInClear) {
					int sel = mTabFolder.getSelectionIndex();
					if (mEditorPref != null) {
						// The chosen index is persisted before the tab's viewer is loaded.
						mEditorPref.setSectionChildSelected(getId(), sel);
					}
					selectTab(sel, false);
				}
			}
		});
	}

	@Override
	protected void clear() {
		mInClear = true;
		// finally resets the flag even if a disposal throws.
		try {
			super.clear();
			if (mObservableList != null) {
				// Detaching stops the old children list from refreshing this section.
				mObservableList.removeListChangeListener(this);
			}
			for (AbstractUIComponentViewer<?, ?> viewer : mViewerList) {
				viewer.dispose();
			}
			mViewerList.clear();
			mViewerDisplayed.clear();
			for (CTabItem item : mTabItemList) {
				// Don't dispose if Already disposed
				if (!mTabFolder.isDisposed()) {
					item.dispose();
				}
			}
			mTabItemList.clear();
		} finally {
			mInClear = false;
		}
	}

	@Override
	protected DataUIComponentContext getContext() {
		return (DataUIComponentContext) super.getContext();
	}

	@Override
	protected void doSetInput(IUIDataInput pInput) {
		super.doSetInput(pInput);
		// Only a NavigationRowDataInput supplies children; for other inputs no tabs are added
		// here.
		if (pInput instanceof NavigationRowDataInput) {
			mObservableList = ((NavigationRowDataInput) pInput).getDataRowItem()
					.getChildrenItems();
			// List changes only call refresh, so tabs are built just once, from the list's content
			// at this point.
			mObservableList.addListChangeListener(this);
			for (Object childItem : mObservableList) {
				// Other child types are skipped, since createChildSectionComponent throws for
				// them.
				if (childItem instanceof NavigationQueryItem) {
					initTabItem(childItem);
				}
			}
		}
		if (mTabItemList.isEmpty()) {
			setVisible(false);
		} else {
			setVisible(true);
			// Defaults to the first tab; a saved index past the last tab, e.g. 3 with two tabs,
			// falls back to 0.
			int selected = 0;
			if (mEditorPref != null) {
				SectionStatus status = mEditorPref.getSectionStatus(getId());
				if (status != null) {
					selected = status.getSelectedChild();
					if (selected > mTabItemList.size() - 1) {
						selected = 0;
					}
				}
			}
			// Forced display so the folder actually shows the restored tab.
			selectTab(selected, true);
		}

	}

	/**
	 * Initialize tab item.
	 */
	private void initTabItem(Object pChild) {
		// The tab is created first so the viewer's content can be attached as its control; the
		// viewer is marked not yet loaded.
		CTabItem item = new CTabItem(mTabFolder, SWT.NONE);
		item.setText(mLabelProvider.getText(pChild));
		item.setImage(mLabelProvider.getImage(pChild));
		mTabItemList.add(item);
		AbstractUIComponentViewer<?, ?> viewer = createChildSectionComponent(
				pChild, item);
		viewer.createContent(mTabFolder);
		mViewerList.add(viewer);
		mViewerDisplayed.add(Boolean.FALSE);
		item.setControl(viewer.getControl());
	}

	/**
	 * Select the tab with specified index.
	 * 
	 * @param pSel
	 *            The tab selected.
	 * @param pForceDisplay
	 *            true to also select the tab in the tab folder
	 */
	private void selectTab(int pSel, boolean pForceDisplay) {
		// A viewer gets its input only on its first selection; later selections only make it the
		// selection provider.
		if (pSel >= 0 && pSel < mViewerDisplayed.size()) {
			AbstractUIComponentViewer viewer = mViewerList.get(pSel);
			if (!mViewerDisplayed.get(pSel)) {
				// The input is the NavigationQueryDataInput stored in the tab by
				// createChildSectionComponent.
				viewer.setInput(mTabItemList.get(pSel).getData());
				mViewerDisplayed.set(pSel, true);
			}
			viewer.setAsCurrentSelectionProvider();
		}
		if (pForceDisplay) {
			mTabFolder.setSelection(pSel);
		}

	}

	@Override
	public void setVisible(boolean pVisible) {
		if (mVisible != pVisible) {
			mVisible = pVisible;
			super.setVisible(pVisible);
			// The grandparent is laid out again so surrounding controls take or give back the
			// section's space.
			mSectionComposite.getParent().getParent().layout();
			getContext().reflowForm();
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		getContext().reflowForm();
	}

	protected String getId() {
		return mId;
	}

	@Override
	protected EditorStatus doGetEditorStatus(IUIDataInput pInput) {
		return DataPreferenceHelper.loadFormEditorStatus(pInput,
				getContext().getDataAccessContext());
	}

	/**
	 * Generic method to create a viewer for a child section navigation.
	 */
	private AbstractUIComponentViewer<?, ?> createChildSectionComponent(
			Object pChild, CTabItem pItem) {
		// The tab's data receives a NavigationQueryDataInput wrapping the item, later handed to
		// the viewer by selectTab.
		if (pChild instanceof NavigationQueryItem) {
			NavigationQueryItem item = (NavigationQueryItem) pChild;
			UIDataRowTableViewer viewer = new UIDataRowTableViewer(
					getContext(),
					item.getItemDef().getTableComponentDef(),
					true);
			pItem.setData(new NavigationQueryDataInput(item));
			return viewer;
		}
		// Any child other than a NavigationQueryItem is rejected.
		throw new IllegalStateException("Unsupported object " + pChild.getClass());
	}

	@Override
	public void handleListChange(ListChangeEvent pEvent) {
		// Children changes refresh the section; no tabs are added or removed.
		refresh();
	}

}
