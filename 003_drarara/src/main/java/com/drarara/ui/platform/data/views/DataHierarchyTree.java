/*
 * Shows a data hierarchy in a tree viewer and offers two toolbar check actions that switch
 * references and lineage navigation. Both flags start from stored preferences, and clicking an
 * action writes its new value back to the preferences. Each action also listens on the preference
 * store for its own key; on a change it updates the flag and the check mark, then refreshes the
 * tree. Input given to setInput reaches the viewer when createControl or refresh runs. initActions
 * registers the listeners that dispose removes.
 */
package com.drarara.ui.platform.data.views;

import com.drarara.platform.data.ui.IUIDataInput;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.platform.data.DataActivator;
import com.drarara.ui.platform.data.databinding.DataOutlineObservableTreeFactory;
import com.drarara.ui.platform.data.databinding.HierarchyTreeStructureAdvisor;
import com.drarara.ui.platform.data.editors.IHierarchyTree;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.label.UIItemLabelProvider;
import com.drarara.ui.platform.data.listener.HierarchyDoubleClickListener;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.databinding.viewers.ObservableListTreeContentProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DataHierarchyTree
    implements IHierarchyTree {
  private TreeViewer mTreeViewer;
  private Object mInput;
  /**
   * Read once when the tree object is created; later changes arrive through the toggle actions.
   */
  private boolean mLineageDisplayed =
      DataPreferenceHelper.loadLineageNavigationEnabled();
  private boolean mReferencesDisplayed =
      DataPreferenceHelper.isReferencesNavigationEnabled();

  /**
   * Optional second component that is refreshed after every tree refresh; null means there is
   * none.
   */
  private AbstractUIComponentViewer<?, IUIDataInput> mComponentToUpdate = null;

  public void setComponentToUpdate(AbstractUIComponentViewer<?, IUIDataInput> pComponentToUpdate) {
    mComponentToUpdate = pComponentToUpdate;
  }

  public boolean isLineageDisplayed() {
    return mLineageDisplayed;
  }

  public boolean isReferencesDisplayed() {
    return mReferencesDisplayed;
  }

  @Override
  public void dispose() {
    // The null checks cover a tree whose actions were never created by initActions.
    IPreferenceStore store =
        DataActivator.instance().getPreferenceStore();
    if (mLineageAction != null) {
      store.removePropertyChangeListener(mLineageAction);
    }

    if (mHierarchyAction != null) {
      store.removePropertyChangeListener(mHierarchyAction);
    }
  }

  @Override
  public void createControl(Composite pParent, FormToolkit pToolkit) {
    // The toolkit's border style is cleared only while the tree is created, then restored. Other
    // widgets made with the same toolkit keep their border.
    int oldBorder = pToolkit.getBorderStyle();
    pToolkit.setBorderStyle(SWT.NONE);
    mTreeViewer = new TreeViewer(pToolkit.createTree(pParent,
        SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL));
    pToolkit.setBorderStyle(oldBorder);
    GridDataFactory.fillDefaults().indent(0, 0).grab(true, true)
        .applyTo(mTreeViewer.getTree());
    // Children come from observable lists built by DataOutlineObservableTreeFactory, which is
    // given this tree. The advisor supplies the tree structure.
    mTreeViewer.setContentProvider(
        new ObservableListTreeContentProvider(
            new DataOutlineObservableTreeFactory(this),
            new HierarchyTreeStructureAdvisor()));
    mTreeViewer.setLabelProvider(
        new UIItemLabelProvider());
    mTreeViewer.setInput(mInput);
    // HierarchyDoubleClickListener handles double-clicks by running or opening the first selected
    // element.
    mTreeViewer.addDoubleClickListener(
        new HierarchyDoubleClickListener());
    activateMenu(mTreeViewer);
  }

  public TreeViewer getDisplayedTreeViewer() {
    return mTreeViewer;
  }

  private void activateMenu(TreeViewer pTreeViewer) {
    // No context menu is currently registered for the tree.
  }

  private ToggleReferencesDisplayedAction mHierarchyAction;

  private class ToggleReferencesDisplayedAction
      extends Action
      implements IPropertyChangeListener {

    public ToggleReferencesDisplayedAction() {
      super(Messages.getString(
          "DataOutlineView_ToggleReferencesAction", RWT.getLocale()),
          IAction.AS_CHECK_BOX);
      // The initial check state mirrors the flag read from preferences.
      setChecked(mReferencesDisplayed);
      setImageDescriptor(
          DataIcons.TOGGLE_SHOW_REFERENCES.getImageDescriptor());
    }

    @Override
    public void run() {
      // A click only updates the flag and stores the preference. The tree is refreshed only in
      // propertyChange, when the store reports the "HierarchyEnabled" key.
      mReferencesDisplayed = isChecked();
      DataPreferenceHelper.setReferencesNavigationEnabled(mReferencesDisplayed);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
      if ("HierarchyEnabled".
          equals(pEvent.getProperty())) {
        // The new value is cast to Boolean, so the store must deliver a Boolean for this key.
        mReferencesDisplayed = (Boolean) pEvent.getNewValue();
        setChecked(mReferencesDisplayed);
        refresh();
      }
    }
  }

  @Override
  public void refresh() {
    // Expanded paths are saved before the input is reset and restored afterwards, so branches the
    // user opened stay open after the rebuild.
    TreePath[] expTreePath = mTreeViewer.getExpandedTreePaths();
    mTreeViewer.setInput(mInput);
    mTreeViewer.setExpandedTreePaths(expTreePath);
    if (null != mComponentToUpdate) {
      mComponentToUpdate.refresh();
    }
  }

  private ToggleLineageDisplayedAction mLineageAction;

  private class ToggleLineageDisplayedAction
      extends Action
      implements IPropertyChangeListener {

    public ToggleLineageDisplayedAction() {
      super(Messages.getString(
          "DataOutlineView_ToggleLineageAction", RWT.getLocale()),
          IAction.AS_CHECK_BOX);
      // Starts checked or unchecked according to the lineage flag loaded from preferences.
      setChecked(mLineageDisplayed);
      setImageDescriptor(
          DataIcons.TOGGLE_SHOW_LINEAGE.getImageDescriptor());
    }

    @Override
    public void run() {
      // Like the references action, a click stores the preference. Refreshing waits for the
      // "LineageEnabled" change event.
      mLineageDisplayed = isChecked();
      DataPreferenceHelper.storeLineageNavigationEnabled(mLineageDisplayed);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pEvent) {
      if ("LineageEnabled".
          equals(pEvent.getProperty())) {
        mLineageDisplayed = (Boolean) pEvent.getNewValue();
        setChecked(mLineageDisplayed);
        refresh();
      }
    }
  }

  @Override
  public void initActions(IToolBarManager pToolbarManager) {
    // Both actions are created here, so dispose has listeners to remove only after this method has
    // run. Each action acts both as a toolbar button and as a preference listener.
    mHierarchyAction = new ToggleReferencesDisplayedAction();
    IPreferenceStore store =
        DataActivator.instance().getPreferenceStore();
    store.addPropertyChangeListener(mHierarchyAction);
    mLineageAction = new ToggleLineageDisplayedAction();
    store.addPropertyChangeListener(mLineageAction);

    pToolbarManager.add(mHierarchyAction);
    pToolbarManager.add(mLineageAction);
  }

  @Override
  public void setInput(Object pInput) {
    // Only stores the input; the viewer receives it at the next createControl or refresh.
    mInput = pInput;
  }

}
