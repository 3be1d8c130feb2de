/*
 * Abstract workbench view that shows a domain model tree and a placeholder, stacked so only one is
 * visible. createPartControl builds the toolbar (Save All, plus optional Refresh and Close), a
 * TreeViewer that matches elements by ID value, a context menu and double-click opening, and shows
 * the placeholder first. Subclasses call setInput with a work unit and a root input: a non-empty
 * call installs fresh content and label providers from a new DomainObservableTreeFactory, restores
 * expansion and selection and brings the tree to the front, while an empty call clears the tree
 * and shows the placeholder. After either case the previous factory and label provider are
 * disposed, and the previous work unit is closed when a different one replaces it. The view owns
 * its current work unit and closes it on dispose.
 */
package com.drarara.ui.commons.mda.views;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.ui.commons.mda.actions.GenericOpenAction;
import com.drarara.ui.commons.mda.databinding.DomainObservableTreeFactory;
import com.drarara.ui.commons.mda.i18n.Messages;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.mda.viewers.DomainSubjectComparer;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.jfaceproviders.ArrayTreeContentProvider;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.commons.util.old.actions.ActionSelectionAdapter;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.menus.CommandContributionItem;
import org.eclipse.ui.menus.CommandContributionItemParameter;
import org.eclipse.ui.part.ViewPart;

/**
 * A {@link ViewPart} to display a nevigator view on a domain model defined in
 * an {@link IWorkUnit} and a
 * set of tree input.
 *
 * This class is typically extended to implement your own domain navigator.
 *
 *
 */
public abstract class AbstractDomainNavigatorView extends ViewPart {

  /**
   * Read only in createPartControl, so it must be set before the part control is created to have
   * any effect; displayClose behaves the same way.
   */
  private boolean mDisplayRefreshButton = true;
  private IBaseLabelProvider mLabelProvider;
  private DomainObservableTreeFactory mObsFactory;
  protected TreeViewer mTreeViewer;
  private IWorkUnit mWorkUnit;
  private int mDefaultExpandLevel = 0;

  /**
   * Shown as the stack's top control while the input is empty; refreshEmptyControl replaces it.
   */
  private Control mEmptyInputControl;
  private StackLayout mStackLayout;
  private Composite mParent;
  private Action mRefreshAction;

  /**
   * True until setInput gets both a non-null work unit and a non-null input; drives the enabled
   * state of the Refresh and Close actions.
   */
  private boolean mEmptyInput = true;
  private Action closeAction;
  private boolean displayClose = false;

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.
   * widgets.Composite)
   */
  @Override
  public void createPartControl(final Composite pParent) {

    final IActionBars actionBar = this.getViewSite().getActionBars();

    // The item id and command id are the same here; the null label and icon leave both unset on
    // the contribution parameters.
    final CommandContributionItem pItemSaveAll =
        createCommandItem("org.eclipse.ui.file.saveAll", "org.eclipse.ui.file.saveAll", null, null, CommandContributionItem.STYLE_PUSH);
    actionBar.getToolBarManager().add(pItemSaveAll);
    actionBar.getToolBarManager().add(new Separator());

    // Refresh action
    if (mDisplayRefreshButton) {
      this.mRefreshAction = new Action() {
        @Override
        public void run() {
          AbstractDomainNavigatorView.this.refresh();
        }
      };

      this.mRefreshAction.setText(Messages.getString("AbstractDomainNavigatorView_Refresh", RWT.getLocale()));
      this.mRefreshAction.setImageDescriptor(CommonIcons.REFRESH.getImageDescriptor());
      // Still disabled at creation unless an input was already set; setEmptyInput keeps it in step
      // afterwards.
      this.mRefreshAction.setEnabled(!this.mEmptyInput);

      actionBar.getToolBarManager().add(this.mRefreshAction);
    }

    if (displayClose) {
      this.closeAction = new Action() {
        @Override
        public void run() {
          AbstractDomainNavigatorView.this.close();
        }
      };

      this.closeAction.setText(Messages.getString("AbstractDomainNavigatorView_Close", RWT.getLocale()));
      this.closeAction.setImageDescriptor(CommonIcons.CLOSE.getImageDescriptor());
      this.closeAction.setEnabled(!this.mEmptyInput);

      actionBar.getToolBarManager().add(this.closeAction);
    }
    this.mParent = pParent;
    // The parent's StackLayout shows either the tree or the placeholder, switched through
    // topControl.
    this.mStackLayout = new StackLayout();
    pParent.setLayout(this.mStackLayout);

    this.mTreeViewer = new TreeViewer(pParent);
    // With hash lookup on, the viewer hashes elements through DomainSubjectComparer, so a domain
    // subject is found by its ID value.
    this.mTreeViewer.setUseHashlookup(true);
    getSite().setSelectionProvider(this.mTreeViewer);
    this.mTreeViewer.setComparer(new DomainSubjectComparer());

    // register the tree browser popup menu
    final MenuManager menuManager = new MenuManager();
    // The menu is emptied each time it is shown, so contributions registered on the next lines are
    // added afresh for the current selection.
    menuManager.setRemoveAllWhenShown(true);
    this.mTreeViewer.getControl().setMenu(menuManager.createContextMenu(this.mTreeViewer.getControl()));
    getSite().registerContextMenu(menuManager, this.mTreeViewer);

    this.mTreeViewer.addDoubleClickListener(new IDoubleClickListener() {

      @Override
      public void doubleClick(final DoubleClickEvent pEvent) {
        // The viewer selection is converted to an ActionSelection and every selected object is
        // handed to GenericOpenAction for this site.
        final ActionSelection actionSelection = ActionSelectionAdapter.getActionSelectionFromSelection(pEvent.getSelection());
        GenericOpenAction.openObjects(actionSelection, AbstractDomainNavigatorView.this.getSite());
      }
    });
    this.mEmptyInputControl = createEmptyInputControl(this.mParent);
    // The placeholder is on top until a non-empty setInput brings the tree forward.
    this.mStackLayout.topControl = this.mEmptyInputControl;
    this.mParent.layout();

  }

  /**
   * Builds a contribution item for a command in the active workbench window; the label may be null
   * and the icon is applied only when given. The Save All button above uses this with no label, no
   * icon and push style.
   */
  public static CommandContributionItem createCommandItem(final String pItemID, final String pCommandID, final String pLabel, final ImageDescriptor pImgIcon, final int pStyle) {
    final CommandContributionItemParameter contribItemParam =
        new CommandContributionItemParameter(PlatformUI.getWorkbench().getActiveWorkbenchWindow(), pItemID, pCommandID, 0);
    contribItemParam.label = pLabel;
    if (pImgIcon != null) {
      contribItemParam.icon = pImgIcon;
    }
    contribItemParam.style = pStyle;
    final CommandContributionItem pItemSaveAll = new CommandContributionItem(contribItemParam);
    return pItemSaveAll;
  }

  public boolean isDisplayClose() {
    return this.displayClose;
  }

  public void setDisplayClose(final boolean pDisplayClose) {
    this.displayClose = pDisplayClose;
  }

  /**
   * Called at part creation and again by refreshEmptyControl; each call must create a new control
   * in the given parent, and subclasses can override it to show another placeholder.
   */
  protected Control createEmptyInputControl(final Composite pParet) {
    final Label label = new Label(pParet, SWT.NONE);
    label.setText(Messages.getString("AbstractDomainNavigatorView_NoInput", RWT.getLocale()));
    return label;
  }

  protected abstract void refresh();

  /**
   * Keeps the current work unit but passes no input, so setInput takes the empty branch, and the
   * work unit stays open because it is the same instance that setInput compares against.
   */
  protected void close() {
    setInput(this.mWorkUnit, null);
  }

  /*
   * (non-Javadoc)
   *
   * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
   */
  @Override
  public void setFocus() {
    if (this.mTreeViewer != null) {
      this.mTreeViewer.getControl().setFocus();
    }
  }

  /**
   * Does nothing before createPartControl has created a placeholder.
   */
  protected void refreshEmptyControl() {
    if (this.mEmptyInputControl != null) {

      final Control newControl = createEmptyInputControl(this.mParent);
      // If the old placeholder is showing, the new one becomes top control before the old one is
      // disposed, so the stack never points at a disposed control.
      if (this.mStackLayout.topControl.equals(this.mEmptyInputControl)) {
        this.mStackLayout.topControl = newControl;
        this.mParent.layout();
      }

      this.mEmptyInputControl.dispose();
      this.mEmptyInputControl = newControl;
    }

  }

  /**
   * Set the model and tree input on this view.
   *
   * @param pWorkUnit The model to display or null to disconnect.
   * @param pInput The tree input or null to no longer display the tree
   */
  protected void setInput(final IWorkUnit pWorkUnit, final Object pInput) {
    // Expanded paths and selection are captured before the providers change so they can be
    // restored on the new tree; ID-based comparison lets equal subjects from the new content match
    // them.
    final TreePath[] oldTreePaths = this.mTreeViewer.getExpandedTreePaths();

    final IWorkUnit oldWorkUnit = this.mWorkUnit;
    final ISelection oldSelection = this.mTreeViewer.getSelection();

    // create new content
    final DomainObservableTreeFactory oldObsFactory = this.mObsFactory;
    final IBaseLabelProvider oldLabelProvider = this.mLabelProvider;

    this.mWorkUnit = pWorkUnit;
    // The input counts as empty when either argument is null, e.g. close() passes the current work
    // unit with a null input.
    setEmptyInput(pWorkUnit == null || pInput == null);

    if (!this.mEmptyInput) {
      // JFace's setInput needs a content provider, so the viewer is cleared only when one is set;
      // on the first call none exists yet.
      if (this.mTreeViewer.getContentProvider() != null) {
        this.mTreeViewer.setInput(null);
      }
      this.mObsFactory = new DomainObservableTreeFactory(this.mWorkUnit);
      this.mTreeViewer.setContentProvider(this.mObsFactory.getContentProvider());

      this.mLabelProvider = createLabelProvider(this.mWorkUnit);
      this.mTreeViewer.setLabelProvider(this.mLabelProvider);

      this.mTreeViewer.setComparator(this.mObsFactory.getViewerComparator());
      this.mTreeViewer.setInput(pInput);
      this.mTreeViewer.setExpandedTreePaths(oldTreePaths);
      this.mTreeViewer.setSelection(oldSelection);
      this.mStackLayout.topControl = this.mTreeViewer.getControl();
      this.mParent.layout();

      // The default level applies only when no old path could be re-expanded, such as on the first
      // input.
      if (this.mTreeViewer.getExpandedElements().length == 0) {
        this.mTreeViewer.expandToLevel(this.mDefaultExpandLevel);
      }
    } else {
      this.mObsFactory = null;
      // The empty branch gives the viewer a plain array provider and an empty array, so it holds
      // valid, empty content while the placeholder is on top.
      this.mTreeViewer.setContentProvider(new ArrayTreeContentProvider());

      this.mLabelProvider = null;
      this.mTreeViewer.setLabelProvider(new LabelProvider());

      this.mTreeViewer.setInput(new Object[0]);
      this.mTreeViewer.setComparator(new ViewerComparator());
      this.mStackLayout.topControl = this.mEmptyInputControl;
      this.mParent.layout();
    }

    // Disposing old objects
    if (oldObsFactory != null) {
      oldObsFactory.dispose();
    }
    if (oldLabelProvider != null) {
      oldLabelProvider.dispose();
    }
    // A work unit is closed only when a different instance replaces it; passing the same one again
    // keeps it open.
    if (oldWorkUnit != null && oldWorkUnit != pWorkUnit) {
      oldWorkUnit.close();
    }

  }

  /**
   * The actions are null when their buttons were not created, so only existing ones are updated.
   */
  private void setEmptyInput(final boolean pEmpty) {

    this.mEmptyInput = pEmpty;
    if (this.mRefreshAction != null) {
      this.mRefreshAction.setEnabled(!this.mEmptyInput);
    }
    if (this.closeAction != null) {
      this.closeAction.setEnabled(!this.mEmptyInput);
    }

  }

  /**
   * Called on each non-empty setInput with the new work unit; the returned provider is disposed
   * when the next setInput replaces it.
   */
  protected IBaseLabelProvider createLabelProvider(final IWorkUnit pWorkUnit) {
    return new DomainLabelProvider(pWorkUnit);
  }

  @Override
  public void dispose() {
    // The view holds the current work unit, so it closes it when the part goes away.
    if (this.mWorkUnit != null) {
      this.mWorkUnit.close();
    }

    super.dispose();
  }

  boolean isDisplayRefreshButton() {
    return this.mDisplayRefreshButton;
  }

  void setDisplayRefreshButton(final boolean pDisplayRefresh) {
    this.mDisplayRefreshButton = pDisplayRefresh;
  }

  /**
   * Getter for the work unit to display in this view
   *
   * @return the work unit to display in this view
   */
  protected IWorkUnit getWorkUnit() {
    return this.mWorkUnit;
  }

  /**
   * Getter for the expand default level, which indicates the level to expand
   * when the input is refreshed. 0 will only show the root element, 1 will
   * expand the root level, etc. etc. Default value is 0.
   *
   * @return the expand default level, which indicates the level to expand when
   *         the input is refreshed.
   * @see #setDefaultExpandLevel(int)
   */
  public int getDefaultExpandLevel() {
    return this.mDefaultExpandLevel;
  }

  /**
   * Setter for the default expand level, which indicates the level to expand
   * when the input is refreshed. 0 will only show the root element, 1 will
   * expand the root level, etc. etc.
   *
   * @param pDefaultExpandLevel
   * @see #getDefaultExpandLevel()
   */
  public void setDefaultExpandLevel(final int pDefaultExpandLevel) {
    this.mDefaultExpandLevel = pDefaultExpandLevel;
  }

  public TreeViewer getTreeViewer() {
    return this.mTreeViewer;
  }
}
