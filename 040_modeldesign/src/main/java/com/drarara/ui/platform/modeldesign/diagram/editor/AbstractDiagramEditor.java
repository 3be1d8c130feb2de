/*
 * A GEF diagram editor with a flyout palette, edit actions and a toolbar, used as the base for
 * model diagram editors. The constructor checks once whether the user may write designs. That flag
 * decides the Delete key binding, the context menu, the palette entries beyond selection, and
 * whether the toolbar is enabled. configureGraphicalViewer either adapts the work unit from the
 * editor input or creates one that the editor owns, and dispose closes only an owned one.
 * Subclasses supply the edit part factory, the context menu, the palette entries and the diagram
 * contents. doSave persists the work unit and clears the dirty flag.
 */
package com.drarara.ui.platform.modeldesign.diagram.editor;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.ui.platform.commons.security.SecurityContextHelper;
import com.drarara.ui.platform.modeldesign.diagram.command.LayoutContributionViewItem;
import com.drarara.ui.platform.modeldesign.diagram.model.ZestLayoutSupport;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.views.ModelNavigatorView;
import com.drarara.ui.platform.product.SessionContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.SharedMessages;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.SelectionToolEntry;
import org.eclipse.gef.requests.GroupRequest;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.AlignmentAction;
import org.eclipse.gef.ui.actions.DeleteAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.zest.layouts.LayoutStyles;
import org.eclipse.zest.layouts.algorithms.DirectedGraphLayoutAlgorithm;
import org.eclipse.zest.layouts.algorithms.GridLayoutAlgorithm;
import org.eclipse.zest.layouts.algorithms.HorizontalLayoutAlgorithm;
import org.eclipse.zest.layouts.algorithms.HorizontalShift;
import org.eclipse.zest.layouts.algorithms.HorizontalTreeLayoutAlgorithm;
import org.eclipse.zest.layouts.algorithms.RadialLayoutAlgorithm;
import org.eclipse.zest.layouts.algorithms.SpringLayoutAlgorithm;
import org.eclipse.zest.layouts.algorithms.TreeLayoutAlgorithm;
import org.eclipse.zest.layouts.algorithms.VerticalLayoutAlgorithm;

/**
 * T is the type of the contents object that getDiagram returns and initializeGraphicalViewer
 * installs in the viewer.
 */
public abstract class AbstractDiagramEditor<T>
  extends GraphicalEditorWithFlyoutPalette
  implements ISelectionChangedListener {
  /**
   * Label of the palette group that holds the selection tool and any entries a subclass adds.
   */
  private static final String PALETTE_ROOT_NAME = "Main";

  /**
   * Captured from the session in configureGraphicalViewer and used only to create an owned work
   * unit when the input does not adapt to one.
   */
  private ModelEdition mModelEdition;

  private IWorkUnit mWorkUnit;

  /**
   * True only when this editor created the work unit, so dispose closes it; a unit adapted from
   * the input is left open.
   */
  private boolean mManagedWorkUnit;

  /**
   * Reported by isDirty, set through setDirty and cleared by doSave.
   */
  private boolean mDirty;

  /**
   * Created in createPartControl and null before that, so dispose checks for null.
   */
  private ToolBarManager mToolbarManager = null;
  /**
   * The editor never reads this set itself; callers mutate the shared instance returned by the
   * getter.
   */
  private Set<GroupRequest> mCurrentPendingRequest = new HashSet<>();
  private PaletteRoot mPaletteRoot;

  public ZestLayoutSupport getZestLayoutSupport() {
    return mZestLayoutSupport;
  }

  public Set<GroupRequest> getCurrentPendingRequest() {
    return mCurrentPendingRequest;
  }

  private ZestLayoutSupport mZestLayoutSupport = new ZestLayoutSupport();

  /**
   * Fixed at construction and used for the message lookups in fillToolbar and getTitle.
   */
  protected Locale mLocale = RWT.getLocale();
  /**
   * Computed once in the constructor, so a privilege change during the editor's life is not
   * reflected.
   */
  private boolean authorized;

  private SecurityContextHelper securityContextHelper = new SecurityContextHelper(CoreServicesLocator.instance().getPlatformAuthorizationsProvider());

  /**
   * The authorization check runs before any UI is built because palette, toolbar and viewer setup
   * all read it; GEF needs the edit domain before the viewer is created.
   */
  public AbstractDiagramEditor() {
    authorized = securityContextHelper.isAuthorized(PlatformPriv.APP_DESIGN, PlatformAccessType.READ_WRITE);
    setEditDomain(new DefaultEditDomain(this));
  }

  public boolean isDirty() {
    return mDirty;
  }

  /**
   * Fires PROP_DIRTY on every call, even when the value is unchanged, so the workbench always
   * refreshes its save state.
   */
  public void setDirty(boolean pDirty) {
    mDirty = pDirty;
    firePropertyChange(IEditorPart.PROP_DIRTY);
  }

  /**
   * Makes the inherited accessor public so collaborators such as palette entries can reach the
   * viewer.
   */
  @Override
  public GraphicalViewer getGraphicalViewer() {
    return super.getGraphicalViewer();
  }

  protected abstract EditPartFactory createEditPartFactory();

  /**
   * Only requested when the user is write-authorized.
   */
  protected abstract ContextMenuProvider createContextMenuProvider();

  /**
   * Relies on super.createActions having registered the DeleteAction and on createActions having
   * registered the six alignment actions; the casts assume those types under those IDs.
   */
  protected void createToolbarAction(GraphicalViewerKeyHandler pKeyHandler) {
    ActionRegistry registry = getActionRegistry();
    IAction action = registry.getAction(ActionFactory.DELETE.getId());
    DeleteAction daction = (DeleteAction) action;
    if (isWriteAuthorized()) {
      // The DEL character is paired with the SWT.DEL key code so the key matches either way.
      pKeyHandler.put(KeyStroke.getPressed(SWT.DEL, SWT.DEL, 0), daction);
    }
    // The viewer becomes the selection provider even for read-only users, so enablement still
    // follows the viewer selection.
    daction.setSelectionProvider(getGraphicalViewer());
    action = registry.getAction(GEFActionConstants.ALIGN_LEFT);
    ((SelectionAction) action).setSelectionProvider(getGraphicalViewer());
    action = registry.getAction(GEFActionConstants.ALIGN_CENTER);
    ((SelectionAction) action).setSelectionProvider(getGraphicalViewer());
    action = registry.getAction(GEFActionConstants.ALIGN_RIGHT);
    ((SelectionAction) action).setSelectionProvider(getGraphicalViewer());
    action = registry.getAction(GEFActionConstants.ALIGN_TOP);
    ((SelectionAction) action).setSelectionProvider(getGraphicalViewer());
    action = registry.getAction(GEFActionConstants.ALIGN_MIDDLE);
    ((SelectionAction) action).setSelectionProvider(getGraphicalViewer());
    action = registry.getAction(GEFActionConstants.ALIGN_BOTTOM);
    ((SelectionAction) action).setSelectionProvider(getGraphicalViewer());
  }

  /**
   * Called from getPaletteRoot only for write-authorized users, after the selection tool is
   * already in the main group.
   */
  protected void fillPalette(PaletteRoot pRootPalette, PaletteGroup pMainpGroup) {
    // We do nothing by default - sub-classes can customize this to their content.
  }


  /**
   * Zoom in and out are the actions that configureGraphicalViewer registered. The zoom combo looks
   * up the active part's ZoomManager through getAdapter.
   */
  protected void fillToolbar(ToolBarManager pManager) {
    ActionRegistry registry = getActionRegistry();
    pManager.add(registry.getAction(ActionFactory.SELECT_ALL.getId()));
    pManager.add(new Separator());
    pManager.add(registry.getAction(GEFActionConstants.ALIGN_LEFT));
    pManager.add(registry.getAction(GEFActionConstants.ALIGN_CENTER));
    pManager.add(registry.getAction(GEFActionConstants.ALIGN_RIGHT));
    pManager.add(registry.getAction(GEFActionConstants.ALIGN_TOP));
    pManager.add(registry.getAction(GEFActionConstants.ALIGN_MIDDLE));
    pManager.add(registry.getAction(GEFActionConstants.ALIGN_BOTTOM));
    pManager.add(new Separator());
    pManager.add(getActionRegistry().getAction(GEFActionConstants.ZOOM_IN));
    pManager.add(getActionRegistry().getAction(GEFActionConstants.ZOOM_OUT));
    pManager.add(new ZoomComboContributionItem(getEditorSite().getPage()));
    Separator sep = new Separator();
    sep.setVisible(true);
    pManager.add(sep);
    // Offers nine Zest algorithms, each built with NO_LAYOUT_NODE_RESIZING so nodes keep their
    // sizes; labels come from the editor's locale.
    LayoutContributionViewItem layoutContrib = new LayoutContributionViewItem(getGraphicalViewer());
    layoutContrib.addLayout(new SpringLayoutAlgorithm(LayoutStyles.NO_LAYOUT_NODE_RESIZING),
        Messages.getString("PerformLayoutAction_SpringLayout", mLocale));
    layoutContrib.addLayout(new RadialLayoutAlgorithm(LayoutStyles.NO_LAYOUT_NODE_RESIZING),
        Messages.getString("PerformLayoutAction_RadialLayout", mLocale));
    layoutContrib.addLayout(new TreeLayoutAlgorithm(LayoutStyles.NO_LAYOUT_NODE_RESIZING),
        Messages.getString("PerformLayoutAction_TreeLayout", mLocale));
    layoutContrib.addLayout(new HorizontalTreeLayoutAlgorithm(LayoutStyles.NO_LAYOUT_NODE_RESIZING),
        Messages.getString("PerformLayoutAction_HorizontalTreeLayout", mLocale));
    layoutContrib.addLayout(new HorizontalShift(LayoutStyles.NO_LAYOUT_NODE_RESIZING),
        Messages.getString("PerformLayoutAction_HorizontalShiftLayout", mLocale));
    layoutContrib.addLayout(new GridLayoutAlgorithm(LayoutStyles.NO_LAYOUT_NODE_RESIZING),
        Messages.getString("PerformLayoutAction_GridLayout", mLocale));
    layoutContrib.addLayout(new HorizontalLayoutAlgorithm(LayoutStyles.NO_LAYOUT_NODE_RESIZING),
        Messages.getString("PerformLayoutAction_HorizontalLayout", mLocale));
    layoutContrib.addLayout(new VerticalLayoutAlgorithm(LayoutStyles.NO_LAYOUT_NODE_RESIZING),
        Messages.getString("PerformLayoutAction_VerticalLayout", mLocale));
    layoutContrib.addLayout(new DirectedGraphLayoutAlgorithm(LayoutStyles.NO_LAYOUT_NODE_RESIZING),
        Messages.getString("PerformLayoutAction_DirectedGraphLayout", mLocale));
    pManager.add(layoutContrib);
    Separator sep2 = new Separator();
    sep2.setVisible(true);
    pManager.add(sep2);
    // Dispatches the standard workbench save command, which ends in doSave; its label uses the
    // current RWT locale rather than mLocale.
    pManager.add(ModelNavigatorView.createCommandItem("com.drarara.editorbar.saveToolItem",
        "org.eclipse.ui.file.save", com.drarara.ui.platform.commons.i18n.Messages.getString("WorkbenchToolbarsFactory_SaveCmd", RWT.getLocale()), null, SWT.PUSH));
  }

  /**
   * Subclasses may install another root, but they must return its ZoomManager for the zoom
   * actions. ScalableRootEditPart also stores the manager as a viewer property, which getAdapter
   * reads.
   */
  protected ZoomManager createRootEditPart(GraphicalViewer pViewer) {
    ScalableRootEditPart editPart = new ScalableRootEditPart();
    pViewer.setRootEditPart(editPart);
    return editPart.getZoomManager();
  }

  @Override
  protected void configureGraphicalViewer() {
    // Runs during GEF viewer creation, before initializeGraphicalViewer, so the work unit exists
    // before getDiagram is called.
    super.configureGraphicalViewer();
    mModelEdition = SessionContext.instance().getCurrentModelEdition();
    // A work unit supplied by the input is shared; a new one is created only when the input has
    // none.
    mWorkUnit = getEditorInput().getAdapter(IWorkUnit.class);
    mManagedWorkUnit = false;
    if (mWorkUnit == null) {
      mWorkUnit = SessionContext.instance().createModelWorkUnit(mModelEdition, null);
      mManagedWorkUnit = true;
    }
    GraphicalViewer viewer = getGraphicalViewer();
    viewer.setEditPartFactory(createEditPartFactory());
    GraphicalViewerKeyHandler keyHandler = new GraphicalViewerKeyHandler(viewer);
    viewer.setKeyHandler(keyHandler);
    ZoomManager manager = createRootEditPart(viewer);
    getActionRegistry().registerAction(new ZoomInAction(manager));
    getActionRegistry().registerAction(new ZoomOutAction(manager));
    // Zoom in and out step through these twelve levels, for example from 1.0 to 1.5 or back to
    // 0.75.
    double[] zoomLevels = new double[] { 0.25, 0.5, 0.75, 1.0, 1.5, 2.0, 2.5, 3.0, 4.0, 5.0, 10.0, 20.0 };
    manager.setZoomLevels(zoomLevels);
    List<String> zoomContributions = new ArrayList<>();
    // These fit labels appear in the zoom combo as extra entries next to the numeric levels.
    zoomContributions.add(SharedMessages.getFitAllAction_Label());
    zoomContributions.add(SharedMessages.getFitHeightAction_Label());
    zoomContributions.add(SharedMessages.getFitWidthAction_Label());
    manager.setZoomLevelContributions(zoomContributions);
    // MOD1 (Ctrl, or Command on Mac) with the mouse wheel zooms instead of scrolling.
    viewer.setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.MOD1), MouseWheelZoomHandler.SINGLETON);
    if (isWriteAuthorized()) {
      viewer.setContextMenu(createContextMenuProvider());
    }
    // Keeps action enablement in step with the viewer selection through selectionChanged.
    viewer.addSelectionChangedListener(this);
    // Must run after the key handler is installed, because the Delete binding is added to that
    // handler.
    createToolbarAction(keyHandler);
  }

  @Override
  public void dispose() {
    // The owned work unit is closed after the superclass has torn down the viewer and its edit
    // parts.
    super.dispose();
    if (mWorkUnit != null && mManagedWorkUnit) {
      mWorkUnit.close();
    }
    if (mToolbarManager != null) {
      mToolbarManager.dispose();
    }
  }

  public IWorkUnit getWorkUnit() {
    return mWorkUnit;
  }

  /**
   * Called by GEF after configureGraphicalViewer; subclasses control the contents only through
   * getDiagram.
   */
  protected void initializeGraphicalViewer() {
    getGraphicalViewer().setContents(getDiagram());
  }

  @Override
  public void createPartControl(Composite parent) {
    // A one-column grid puts a right-aligned toolbar above a filling composite that holds the
    // palette and canvas.
    Composite c = new Composite(parent, SWT.NONE);
    c.setLayout(new GridLayout(1, true));
    ToolBar tb = new ToolBar(c, SWT.FLAT);
    tb.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP, true, false));
    mToolbarManager = new ToolBarManager(tb);
    Composite composite = new Composite(c, SWT.NONE);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    composite.setLayout(new FillLayout());
    // Must come before fillToolbar, because LayoutContributionViewItem takes the viewer, which is
    // created here.
    super.createPartControl(composite);
    fillToolbar(mToolbarManager);
    // update(true) builds the toolbar items; the toolbar is then disabled as a whole for read-only
    // users.
    mToolbarManager.update(true);
    mToolbarManager.getControl().setEnabled(isWriteAuthorized());
  }

  /**
   * The progress monitor is ignored; if persist throws, setDirty is skipped and the editor stays
   * dirty.
   */
  public void doSave(IProgressMonitor pMonitor) {
    mWorkUnit.persist();
    setDirty(false);
  }

  @Override
  public String getTitle() {
    return Messages.getString("ModelDiagramEditor_Title", mLocale); //$NON-NLS-1$
  }

  @Override
  public void selectionChanged(SelectionChangedEvent pEvent) {
    // Refreshes the actions listed in getSelectionActions, which include the six alignment actions
    // added in createActions.
    updateActions(getSelectionActions());
  }

  @Override
  public Object getAdapter(Class pType) {
    // Returns the manager that ScalableRootEditPart stored as a viewer property, which the
    // toolbar's zoom combo needs.
    if (ZoomManager.class.equals(pType)) {
      return getGraphicalViewer().getProperty(ZoomManager.class.toString());
    }
    return super.getAdapter(pType);
  }

  public boolean isWriteAuthorized() {
    // Reflects the one-time check made in the constructor.
    return authorized;
  }

  /**
   * @return the palette root, created on first call.
   */
  @Override
  protected PaletteRoot getPaletteRoot() {
    // Built once. The selection tool is added first and made the default, so read-only users still
    // get it while fillPalette runs only for writers.
    if (mPaletteRoot == null) {
      mPaletteRoot = new PaletteRoot();
      PaletteGroup mainpGroup = new PaletteGroup(PALETTE_ROOT_NAME);
      mPaletteRoot.add(mainpGroup);
      SelectionToolEntry selectionToolEntry = new SelectionToolEntry();
      mainpGroup.add(selectionToolEntry);
      if (isWriteAuthorized()) {
        fillPalette(mPaletteRoot, mainpGroup);
      }
      mPaletteRoot.setDefaultEntry(selectionToolEntry);
    }
    return mPaletteRoot;
  }

  public boolean isWorkUnitReadOnly() {
    // Precondition: configureGraphicalViewer has already set the work unit.
    return getWorkUnit().getObjMgr().isReadOnly();
  }

  /**
   * Called by initializeGraphicalViewer to get the viewer's contents.
   */
  abstract public T getDiagram();

  @Override
  protected void createActions() {
    // The superclass registers the defaults, including Delete, before the alignment actions are
    // added.
    super.createActions();
    ActionRegistry registry = getActionRegistry();
    // Each AlignmentAction carries the GEFActionConstants ALIGN_* ID that fillToolbar and
    // createToolbarAction look up. Adding the ID to the selection actions makes selectionChanged
    // refresh its enablement.
    IAction action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.LEFT);
    registry.registerAction(action);
    getSelectionActions().add(action.getId());
    action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.RIGHT);
    registry.registerAction(action);
    getSelectionActions().add(action.getId());
    action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.TOP);
    registry.registerAction(action);
    getSelectionActions().add(action.getId());
    action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.BOTTOM);
    registry.registerAction(action);
    getSelectionActions().add(action.getId());
    action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.CENTER);
    registry.registerAction(action);
    getSelectionActions().add(action.getId());
    action = new AlignmentAction((IWorkbenchPart) this, PositionConstants.MIDDLE);
    registry.registerAction(action);
    getSelectionActions().add(action.getId());
  }
}
