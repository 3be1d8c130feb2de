/*
 * Shows repository objects as a multi-select JFace tree, with a single root item for each
 * authorized domain class passed to the constructor. Each refresh opens a new repository work
 * unit, builds the root items through getInputs and hands them to setInput. setInput swaps the
 * content and label providers bound to that work unit, keeps the selection and expanded paths,
 * then disposes the previous providers and closes the previous work unit. createPartControl must
 * run before refresh or setInput, because both rely on mTreeViewer. The refresh toolbar action
 * follows the empty-input flag, so it is only enabled while a non-null work unit and input are
 * shown.
 */
package com.drarara.ui.platform.product.views;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.actions.GenericOpenAction;
import com.drarara.ui.commons.mda.databinding.DomainObservableTreeFactory;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRootTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.items.GenericTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.mda.viewers.DomainSubjectComparer;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.jfaceproviders.ArrayTreeContentProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.platform.product.SessionContext;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.part.ViewPart;

/**
 * Abstract navigator view for Repository Objects
 * 
 */
public abstract class RepositoryObjectsNavigatorView extends ViewPart {

  /**
   * Holds the constructor varargs as given. getInputs acts only on entries that are Class
   * instances and skips any other entry.
   */
  private Object[] rootObjects;
  /**
   * TreeViewer
   */
  protected TreeViewer mTreeViewer;

  /**
   * Workunit linked to the viewer
   */
  private IWorkUnit mWorkUnit;

  /**
   * Displays the Refresh button
   */
  private boolean mDisplayRefreshButton = true;

  private DomainObservableTreeFactory mObsFactory;

  private IBaseLabelProvider mLabelProvider;

  /**
   * Starts true, so the refresh action is created disabled until the first non-empty setInput
   * calls setEmptyInput(false).
   */
  private boolean mEmptyInput = true;

  private Action mRefreshAction;

  /**
   * Stays 0 until createPartControl sets it to 2, just before the first refresh.
   */
  private int mDefaultExpandLevel = 0;

  /**
   * Menu manager
   */
  protected MenuManager menuManager;

  /**
   * @param rootClass
   *          the root classes displayed in the navigator
   */
  public RepositoryObjectsNavigatorView(Object... rootClass) {
    super();
    this.rootObjects = rootClass;
  }

  /**
   * Builds one root item for each Class entry that isAuthorized accepts, querying all of that
   * class's objects in the given work unit. The position is the count of items already added. For
   * example, with classes A, B and C where B is rejected, A gets 0 and C gets 1. The result is a
   * HashSet, so its iteration order is not the constructor order.
   */
  protected Set<Object> getInputs(IWorkUnit wu) {
    Set<Object> inputs = new HashSet<>();
    for (Object object : rootObjects) {
      if(object instanceof Class) {
        if(isAuthorized(object)) {
          Collection<? extends IDomainSubject> objects = wu.getObjects((Class)object, null);
          inputs.add(createRootTreeItem((Class)object, objects, inputs.size()));
        }
      }
    }
    return inputs;
  }

  /**
   * Accepts every root by default; subclasses can override it to drop some root classes from
   * getInputs.
   */
  protected boolean isAuthorized(Object rootObject) {
    // can be overriden by subclass
    return true;
  }

  /**
   * Each call opens a new work unit. setInput closes the one it replaces, so the view holds only
   * the newest open work unit.
   */
  public void refresh() {
    IWorkUnit wu = SessionContext.instance().createRepositoryWorkUnit(null);
    setInput(wu, new GenericTreeItem(getInputs(wu)));
  }

  /**
   * @return {@link DomainRootTreeItem} to use as input for the navigator. By default, create a new {@link DomainRootTreeItem} using
   * the given class, root objects and position
   */
  protected DomainRootTreeItem createRootTreeItem(Class<? extends IDomainSubject> clazz, Collection<? extends IDomainSubject> rootObjects, int position) {
    // Raw casts adapt the bounded wildcard types to the DomainRootTreeItem constructor.
    return new DomainRootTreeItem((Class) clazz, (Collection) rootObjects, position);
  }

  /**
   * {@inheritDoc}
   * 
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
   */
  public void createPartControl(Composite parent) {
    // The toolbar action is added before the tree is built, and refresh runs last, once the
    // viewer, menu and listeners exist.
    GridLayoutFactory.fillDefaults().applyTo(parent);

    if (mDisplayRefreshButton) {
      IActionBars actionBar = getViewSite().getActionBars();
      mRefreshAction = new Action(){

        public void run() {
          refresh();
        }
      };
      mRefreshAction.setId("Repository_Refresh");
      mRefreshAction.setText(Messages.getString("AbstractDomainNavigatorView_Refresh", RWT.getLocale())); //$NON-NLS-1$
      mRefreshAction.setImageDescriptor(CommonIcons.REFRESH.getImageDescriptor());
      // mEmptyInput is still true here on first creation, so the button starts disabled.
      mRefreshAction.setEnabled(!mEmptyInput);
      actionBar.getToolBarManager().add(mRefreshAction);
    }

    mTreeViewer = new TreeViewer(new Tree(parent, SWT.MULTI | SWT.H_SCROLL
        | SWT.V_SCROLL));
    // Hash lookup together with DomainSubjectComparer lets the viewer match elements by that
    // comparer's equality, which setInput depends on to restore the selection and expanded paths.
    mTreeViewer.setUseHashlookup(true);
    getSite().setSelectionProvider(mTreeViewer);
    mTreeViewer.setComparer(new DomainSubjectComparer());

    menuManager = new MenuManager();
    // The menu is emptied each time it opens, so the contributors registered through
    // registerContextMenu fill it again for the current selection.
    menuManager.setRemoveAllWhenShown(true);
    mTreeViewer.getControl().setMenu(
        menuManager.createContextMenu(mTreeViewer.getControl()));
    getSite().registerContextMenu(menuManager, mTreeViewer);
    mTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

      @Override
      public void doubleClick(DoubleClickEvent event) {
        // Converts the viewer selection so that open, which subclasses may override, receives an
        // ActionSelection.
        ActionSelection selection = ActionSelectionAdapter
            .getActionSelectionFromSelection(event.getSelection());
        open(selection);
      }

    });
    GridDataFactory.fillDefaults().grab(true, true).applyTo(mTreeViewer.getControl());
    // Must precede refresh so that the first load, which has no earlier expanded paths, expands
    // two levels.
    setDefaultExpandLevel(2);
    refresh();
  }

  protected void open(ActionSelection sel) {
    GenericOpenAction.openObjects(sel, getSite());
  }

  protected Control createEmptyInputControl(Composite pParent) {
    Label label = new Label(pParent, SWT.NONE);
    label.setText(Messages.getString("AbstractDomainNavigatorView_NoInput", RWT.getLocale())); //$NON-NLS-1$

    return label;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  public void setFocus() {
    // Guards against focus requests that arrive before createPartControl has built the viewer.
    if (mTreeViewer != null) {
      mTreeViewer.getControl().setFocus();
    }
  }

  /**
   * Captures the old paths, selection, work unit, factory and label provider before anything
   * changes, so they can be restored or released afterwards. The old objects are disposed only
   * after the new providers are installed.
   */
  protected void setInput(IWorkUnit pWorkUnit, Object input) {
    TreePath[] oldTreePaths = mTreeViewer.getExpandedTreePaths();
    IWorkUnit oldWorkUnit = mWorkUnit;
    ISelection oldSelection = mTreeViewer.getSelection();
    DomainObservableTreeFactory oldObsFactory = mObsFactory;
    IBaseLabelProvider oldLabelProvider = mLabelProvider;
    this.mWorkUnit = pWorkUnit;
    // Empty when either the work unit or the input is null; this also updates the refresh button's
    // enabled state.
    setEmptyInput(pWorkUnit == null || input == null);

    if (!mEmptyInput) {
      if (mTreeViewer.getContentProvider() != null) {
        // Clears the input while the old content provider is still installed, so that provider
        // sees its input removed before it is replaced.
        mTreeViewer.setInput(null);
      }

      mObsFactory = new DomainObservableTreeFactory(mWorkUnit);
      // Set label,content and comparator.
      mTreeViewer.setContentProvider(mObsFactory.getContentProvider());

      mLabelProvider = createLabelProvider(mWorkUnit);
      mTreeViewer.setLabelProvider(mLabelProvider);

      mTreeViewer.setComparator(mObsFactory.getViewerComparator());

      // Set input
      mTreeViewer.setInput(input);
      // Restore the selection
      mTreeViewer.setSelection(oldSelection);
      // Expands to the default level only when nothing is expanded after the new input and nothing
      // was expanded before. For example, the first load has no old paths and expands to level 2;
      // later loads reapply the saved paths.
      if (mTreeViewer.getExpandedElements().length == 0 && oldTreePaths.length == 0) {
        // If there are no expanded elements, expand the tree to the default level
        mTreeViewer.expandToLevel(mDefaultExpandLevel);
      }
      else {
        mTreeViewer.setExpandedTreePaths(oldTreePaths);
      }
    }
    else {
      // Empty state: a plain array provider given an empty array, so the tree shows no rows and no
      // factory or label provider is kept.
      mObsFactory = null;
      mTreeViewer.setContentProvider(new ArrayTreeContentProvider());
      mLabelProvider = null;
      mTreeViewer.setLabelProvider(new LabelProvider());
      mTreeViewer.setInput(new Object[0]);
      ViewerComparator cmp = new ViewerComparator();
      mTreeViewer.setComparator(cmp);
    }

    // Clean elements:
    if (oldObsFactory != null) {
      oldObsFactory.dispose();
    }

    if (oldLabelProvider != null) {
      oldLabelProvider.dispose();
    }

    // The old work unit stays open when the same instance is passed again.
    if (oldWorkUnit != null && oldWorkUnit != pWorkUnit) {
      oldWorkUnit.close();
    }

  }

  private void setEmptyInput(boolean pEmpty) {
    mEmptyInput = pEmpty;
    // mRefreshAction is null when the button is turned off or createPartControl has not run, so
    // only the flag is stored then.
    if (mRefreshAction != null) {
      mRefreshAction.setEnabled(!mEmptyInput);
    }
  }

  /**
   * Creates the ILabelProvider to use for this viewer.
   * 
   * @param pWorkUnit
   *          the workunit in which the label will be displayed
   * @return the created label provider
   */
  protected ILabelProvider createLabelProvider(IWorkUnit pWorkUnit) {
    return new DomainLabelProvider(pWorkUnit);
  }

  @Override
  public void dispose() {
    // Closes only the current work unit; earlier ones were closed as setInput replaced them.
    if (mWorkUnit != null) {
      mWorkUnit.close();
    }
    super.dispose();
  }

  /**
   * If true, the refresh button is displayed in toolbar
   */
  boolean isDisplayRefreshButton() {
    return mDisplayRefreshButton;
  }

  /**
   * If true, the refresh button is displayed in toolbar
   */
  void setDisplayRefreshButton(boolean pDisplayRefresh) {
    // Read only in createPartControl, so it takes effect only when set before the view's controls
    // are created.
    mDisplayRefreshButton = pDisplayRefresh;
  }

  /**
   * workunit linked to the viewer
   */
  protected IWorkUnit getWorkUnit() {
    return mWorkUnit;
  }

  public int getDefaultExpandLevel() {
    return mDefaultExpandLevel;
  }

  public void setDefaultExpandLevel(int pDefaultExpandLevel) {
    mDefaultExpandLevel = pDefaultExpandLevel;
  }

  public TreeViewer getTreeViewer() {
    return mTreeViewer;
  }

}
