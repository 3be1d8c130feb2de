/*
 * Outline page that shows a tree rooted at one domain subject, wrapped in a DomainRootTreeItem,
 * with content and labels from a DomainObservableTreeFactory and a DomainLabelProvider bound to a
 * work unit. The constructor only stores the subject and work unit; createControl builds the
 * providers and viewer, refresh swaps in new ones while keeping expanded paths, and dispose
 * releases them. For linking, showInput(Object) remembers an object and selects it in the tree
 * whenever the shared linking toggle is checked, either at once or when the control is created or
 * linking is switched on.
 */
package com.drarara.ui.commons.mda.views;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.ui.commons.mda.actions.GenericOpenAction;
import com.drarara.ui.commons.mda.databinding.DomainObservableTreeFactory;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRootTreeItem;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.mda.viewers.DomainSubjectComparer;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;
import com.drarara.ui.commons.util.old.actions.ILinkingSupport;
import com.drarara.ui.commons.util.old.actions.ToggleLinkingAction;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * Outline view for a domain subject.
 *
 *
 */
public class DomainSubjectOutlineView extends ContentOutlinePage implements ILinkingSupport {

  /**
   * Id under which the context menu is registered, so menu contributions aimed at this id appear
   * in it.
   */
  private static final String POPU_MENU_ID = "ui.workbench.menus.OutlinePopuMenu"; //$NON-NLS-1$

  private DomainObservableTreeFactory mObsFactory;
  private IWorkUnit mWorkUnit;
  private DomainRootTreeItem mInput;
  private DomainLabelProvider mLabelProvider;
  private TreeViewer mTreeViewer;
  /**
   * Null until createControl obtains it; showInput(Object) checks for that.
   */
  private ToggleLinkingAction mAction = null;

  /**
   * Last object requested through showInput(Object), kept so it can be shown once the control
   * exists or linking is turned on.
   */
  private Object mInputToShow;

  /**
   * Create the tree outline which is inputted with the given
   * {@link IDomainSubject} which is defined in the {@link IWorkUnit} passed as
   * param.
   *
   * @param pSubject The domain subject to browse in the tree
   * @param pWorkUnit The workunit.
   */
  public DomainSubjectOutlineView(final IDomainSubject pSubject, final IWorkUnit pWorkUnit) {
    super();
    // No control exists yet; the root item and work unit are kept until createControl builds the
    // viewer.
    this.mInput = new DomainRootTreeItem(pSubject);
    this.mWorkUnit = pWorkUnit;

  }

  @Override
  public void dispose() {
    // Providers are released first, then this page is unregistered from the linking action before
    // the superclass disposes the control.
    this.mObsFactory.dispose();
    this.mLabelProvider.dispose();
    this.mAction.linkinkSupportDisposed(this);
    super.dispose();
  }

  @Override
  public void createControl(final Composite pParent) {
    super.createControl(pParent);
    // setActionBars adds this action to the toolbar, and dispose unregisters this page from it.
    this.mAction = ToggleLinkingAction.instance(this);

    this.mTreeViewer = getTreeViewer();

    this.mTreeViewer.setUseHashlookup(true);

    // Initializing the factory and inputting the viewer
    this.mObsFactory = new DomainObservableTreeFactory(this.mWorkUnit);
    this.mTreeViewer.setContentProvider(this.mObsFactory.getContentProvider());
    this.mLabelProvider = new DomainLabelProvider(this.mWorkUnit);
    this.mTreeViewer.setLabelProvider(this.mLabelProvider);
    this.mTreeViewer.setInput(this.mInput);
    this.mTreeViewer.setComparator(this.mObsFactory.getViewerComparator());
    // The page listens to its own viewer so selection changes reach the page's own selection
    // listeners.
    this.mTreeViewer.addSelectionChangedListener(this);
    this.mTreeViewer.setComparer(new DomainSubjectComparer());
    this.mTreeViewer.setAutoExpandLevel(1);

    final MenuManager menuManager = new MenuManager();
    menuManager.setRemoveAllWhenShown(true);
    this.mTreeViewer.getControl().setMenu(menuManager.createContextMenu(this.mTreeViewer.getControl()));
    getSite().registerContextMenu(POPU_MENU_ID, menuManager, this.mTreeViewer);
    getSite().setSelectionProvider(this.mTreeViewer);

    addDoubleClickListener();

    // A showInput request made before the control existed is honoured now, but only if linking is
    // on.
    if (this.mAction.isChecked() && this.mInputToShow != null) {
      showInput();
    }

  }

  private void addDoubleClickListener() {
    getTreeViewer().addDoubleClickListener(new IDoubleClickListener() {

      @Override
      public void doubleClick(final DoubleClickEvent pEvent) {
        final ActionSelection actionSelection = ActionSelectionAdapter.getActionSelectionFromSelection(pEvent.getSelection());
        GenericOpenAction.openObjects(actionSelection, getSite());

      }
    });
  }

  /**
   * Rerfesh the input used by this tree outline view with the given pEditorSubject
   * and the given pNewWorkUnit.
   *
   * @param pEditorSubject The domain subject to browse in the tree
   * @param pNewWorkUnit The workunit used by the new content and label providers
   */
  public void refresh(final IDomainSubject pEditorSubject, final WorkUnit pNewWorkUnit) {

    // Expanded paths are captured before the input is replaced and restored last, after the old
    // providers are disposed.
    final TreePath[] oldtreePath = this.mTreeViewer.getExpandedTreePaths();

    final DomainObservableTreeFactory oldObsFactory = this.mObsFactory;
    final DomainLabelProvider oldLabelProvider = this.mLabelProvider;

    // mWorkUnit keeps its previous value; only the new factory and label provider are bound to
    // pNewWorkUnit.
    this.mInput = new DomainRootTreeItem(pEditorSubject);
    this.mObsFactory = new DomainObservableTreeFactory(pNewWorkUnit);
    this.mLabelProvider = new DomainLabelProvider(pNewWorkUnit);

    // JFace's setInput needs a content provider, so the old input is cleared only when one is
    // installed.
    if (this.mTreeViewer.getContentProvider() != null) {
      this.mTreeViewer.setInput(null);
    }
    this.mTreeViewer.setContentProvider(this.mObsFactory.getContentProvider());
    this.mTreeViewer.setLabelProvider(this.mLabelProvider);
    this.mTreeViewer.setInput(this.mInput);
    this.mTreeViewer.setComparator(this.mObsFactory.getViewerComparator());

    oldObsFactory.dispose();
    oldLabelProvider.dispose();

    this.mTreeViewer.setExpandedTreePaths(oldtreePath);

  }

  @Override
  public void setActionBars(final IActionBars pActionBars) {
    pActionBars.getToolBarManager().add(new ActionContributionItem(this.mAction));
  }

  private void showInput() {
    // The path to the remembered object comes from the factory; if that selection is already set
    // it is only revealed, otherwise it is selected and revealed.
    final TreeSelection selection = new TreeSelection(this.mObsFactory.getTreePath(this.mInputToShow));
    if (this.mTreeViewer.getSelection().equals(selection)) {
      this.mTreeViewer.reveal(selection);
    } else {
      this.mTreeViewer.setSelection(selection, true);
    }
  }

  /**
   * Entry point used by linking: the object is always remembered but shown only while the linking
   * action exists and is checked.
   */
  public void showInput(final Object pInput) {
    this.mInputToShow = pInput;
    if (this.mAction != null && this.mAction.isChecked()) {
      showInput();
    }
  }

  @Override
  public void toggleLinking(final boolean pLinkEnabled) {
    // Switching linking on shows the remembered object; switching it off leaves the tree as it is.
    if (pLinkEnabled) {
      showInput();
    }
  }

}
