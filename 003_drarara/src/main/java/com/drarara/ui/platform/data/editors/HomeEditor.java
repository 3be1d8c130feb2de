/*
 * Builds the data home page: it points the main shell's shared header widgets (title label, search
 * text, logo) at the loaded application and lays out a two-column body. The left column holds an
 * application structure tree, and the right column holds workflow quick-start buttons above a task
 * list section. init must run before createPartControl, because every builder reads mDataContext
 * from the editor input. Listeners placed on the shell's header widgets are kept in fields so
 * dispose can detach them. The static helpers pick the searchable business object views and
 * readable entities, which decide both whether search is enabled and whether the tree gets
 * content.
 */
package com.drarara.ui.platform.data.editors;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IAppFolder;
import com.drarara.mdm.runtime.model.logical.IAppFolderAndBOViewContainer;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.ui.commons.util.LayoutUtil;
import com.drarara.ui.commons.util.rwt.JSUtil;
import com.drarara.ui.commons.util.widgets.IControlFactory;
import com.drarara.ui.commons.util.widgets.Section;
import com.drarara.ui.commons.util.widgets.TextUtil;
import com.drarara.ui.commons.util.widgets.UIComponentLayoutFactory;
import com.drarara.ui.platform.data.DataUIContext;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.SingletonDataIdEditorInput;
import com.drarara.ui.platform.data.activity.dups.StartDataEntryWorkflowWizard;
import com.drarara.ui.platform.data.activity.dups.StartDupsWorkflowWizard;
import com.drarara.ui.platform.data.activity.dups.StartWorkflowWizard;
import com.drarara.ui.platform.data.bonavigation.BONavigationEditor;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.UIEntityItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIModelItem;
import com.drarara.ui.platform.data.jfaceproviders.label.DataAccessModelLabelProvider;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.preferences.userfilters.AbstractFilter;
import com.drarara.ui.platform.data.preferences.userfilters.FullTextFilter;
import com.drarara.ui.platform.data.views.ApplicationStructureContentProvider;
import com.drarara.ui.platform.data.views.ApplicationStructureLabelProvider;
import com.drarara.ui.platform.data.widgets.UIDataRowTableViewer;
import com.drarara.ui.platform.data.wizards.SearchWizard2;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.part.EditorPart;

/**
 * Home page editor for data navigation.
 */
public class HomeEditor extends EditorPart
{
    /**
     * The logo CLabel
     */
    private static final String LOGO = "LOGO";

    /**
     * The search Text
     */
    private static final String SEARCH = "SEARCH";
    
    
    /**
     * Title height in pixels applied to both the tree section and the quick-start section, so
     * their headers line up across the two columns.
     */
    public static final int SECTION_HEIGHT = 26;

    /**
     * Identifier of the data perspective.
     */
    public static final String ID = "com.drarara.ui.platform.data.databenchPerspective";

    /**
     * Main UI context.
     */
    private DataUIContext mDataContext;

    /**
     * UIModelItem associated to this UI itmes.
     */
    private UIModelItem mCurrentModelItem;

    /**
     * Search listener to free on dispose
     */
    private SelectionListener mSearchSelectionListener;
    
    /**
     * Logo listener to free on dispose
     */
    private MouseListener mLogoListener;

    /**
     * ApplicationStructureControlFactory definition
     */
    private class ApplicationStructureControlFactory implements IControlFactory<Composite>
    {

        /**
         * Constructor
         */
        public ApplicationStructureControlFactory()
        {
            super();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public Composite createControl(Composite pParent)
        {
            // Builds the tree section content: a toolbar with View and Search items over a
            // single-selection tree of the application structure. Selection in the tree drives
            // which toolbar items are enabled, and double-click reuses the same view logic as the
            // View item.
            final Composite compo = new Composite(pParent, SWT.NONE);
            GridLayoutFactory.fillDefaults().margins(6, 6).applyTo(compo);
            
            final ToolBar toolbar = new ToolBar(compo, SWT.HORIZONTAL);
            // The RAP custom variant selects the themed look for this toolbar; it changes styling
            // only, not behaviour.
            toolbar.setData("org.eclipse.rap.rwt.customVariant", "section-data-content");
            
            final ToolItem viewItem = new ToolItem(toolbar, SWT.PUSH);
            viewItem.setText(Messages.getString("ViewDataRowAction_Text", RWT.getLocale())); //$NON-NLS-1$
            // Both items start disabled and are enabled only by the selection listener below, so
            // neither can fire before a suitable element is selected.
            viewItem.setEnabled(false);
            final ToolItem searchItem = new ToolItem(toolbar, SWT.PUSH);
            searchItem.setText(Messages.getString("ApplicationNavigatorView_Search", RWT.getLocale())); //$NON-NLS-1$
            searchItem.setEnabled(false);

            // Creation of the treeviewer
            final TreeViewer appStructureTreeViewer = new TreeViewer(compo, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
            // The listener reads the tree selection at click time rather than capturing it, so it
            // always acts on the current selection.
            viewItem.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent pE)
                {
                    view((IStructuredSelection) appStructureTreeViewer.getSelection(), appStructureTreeViewer);
                }
            });
            
            searchItem.addSelectionListener(new SelectionAdapter()
            {
                @Override
                public void widgetSelected(SelectionEvent pE)
                {
                    // Passes only the first selected element to the search wizard; the tree is
                    // created with SWT.SINGLE, so there is at most one anyway.
                    search(((IStructuredSelection)appStructureTreeViewer.getSelection()).getFirstElement());
                }
            });
            
            
            // The content provider is kept in a local so its UIModelItem can be stored in
            // mCurrentModelItem once the tree is built.
            final ApplicationStructureContentProvider appStructureContentProvider = new ApplicationStructureContentProvider(
                    mDataContext.getDataAccessContext());

            MenuManager menuManager = new MenuManager();
            // With remove-all-when-shown, the menu is emptied each time it opens and refilled by
            // whatever is contributed under the registered popup id.
            menuManager.setRemoveAllWhenShown(true);

            // set the menu for the control
            appStructureTreeViewer.getControl().setMenu(menuManager.createContextMenu(appStructureTreeViewer.getControl()));
            // register it to the context menu of the site
            getSite().registerContextMenu("com.drarara.popup.edit", menuManager, appStructureTreeViewer); //$NON-NLS-1$
            appStructureTreeViewer.setContentProvider(appStructureContentProvider);
            // Making the tree the site's selection provider lets the registered context menu
            // contributions and other workbench listeners see what is selected here.
            getSite().setSelectionProvider(appStructureTreeViewer);
            appStructureTreeViewer.setLabelProvider(new ApplicationStructureLabelProvider(mDataContext));
  
            // Orders siblings in two levels: first by kind, then by the default ViewerComparator
            // ordering. For example, a folder container always sorts before a business object
            // view, whatever their labels.
            appStructureTreeViewer.setComparator( new ViewerComparator()
            {
                @Override
                public int compare(Viewer pViewer, Object pE1, Object pE2)
                {
                    // Ratings 1, 2 and 3 are compared as plain integers, so a lower rating sorts
                    // first; only equal ratings reach the label-based comparison.
                    final int firstLevelCompare = ObjectUtils.defaultCompare( getClassBasedRating(pE1), getClassBasedRating(pE2) );
                    if( firstLevelCompare != 0 )
                    {
                        return firstLevelCompare;
                    }
                    return super.compare(pViewer, pE1, pE2);
                }
                
                private int getClassBasedRating(Object pE1)
                {
                    // Containers of folders and views rate 1, business object views rate 2, and
                    // everything else, such as entity items, rates 3.
                    if( pE1 instanceof IAppFolderAndBOViewContainer )
                    {
                        return 1;
                    }
                    else if( pE1 instanceof IBusinessObjectView )
                    {
                        return 2;
                    }
                    return 3;
                }
            });
            // expand only one sublevel (here the folders)
            appStructureTreeViewer.setAutoExpandLevel(2);
            // set the input (accessible by the content provider)
            appStructureTreeViewer.setInput(mDataContext.getDataAccessContext());
            // Double-click has the same effect as pressing the View toolbar item.
            appStructureTreeViewer.addDoubleClickListener(new IDoubleClickListener()
            {
                public void doubleClick(DoubleClickEvent pEvent)
                {
                    final IStructuredSelection sel = (IStructuredSelection) pEvent.getSelection();
                    view( sel, appStructureTreeViewer);
                }
            });
            
            appStructureTreeViewer.addSelectionChangedListener( new ISelectionChangedListener()
            {
                @Override
                public void selectionChanged(SelectionChangedEvent pEvent)
                {
                    // View and Search are enabled together, only when the first selected element
                    // is a business object view or an entity item; folders and the model item
                    // leave both disabled.
                    boolean viewEnabled = false;
                    if( !pEvent.getSelection().isEmpty() && pEvent.getSelection() instanceof IStructuredSelection )
                    {
                        final Object first = ((IStructuredSelection) pEvent.getSelection()).getFirstElement();
                        viewEnabled = (first instanceof IBusinessObjectView) || (first instanceof UIEntityItem);
                    }
                    viewItem.setEnabled(viewEnabled);
                    searchItem.setEnabled(viewEnabled);
                }
            });
            
            // Records the model item the content provider exposes. If the tree section gets no
            // content factory, this method never runs and getUIModelItem keeps returning null.
            mCurrentModelItem = appStructureContentProvider.getUIModelItem();
            return compo;
        }
        
        /**
         * Trigger the search
         * @param pObjectToSearch the object to search
         */
        private void search(final Object pObjectToSearch)
        {
            // Opens a search wizard on the given object, parented to this editor's shell.
            SearchWizard2 wizard = new SearchWizard2(mDataContext, pObjectToSearch);
            WizardDialog wDialog = new WizardDialog(HomeEditor.this.getSite().getShell(), wizard);
            wDialog.open();           
        }
        
        /**
         * View actions on selection
         * @param sel
         * @param appStructureTreeViewer 
         */
        private void view(IStructuredSelection sel, final TreeViewer appStructureTreeViewer)
        {
            // Chooses an action from the type of the first selected element: open a business
            // object view, toggle a folder or model node, or open an entity's first child. Any
            // other element type does nothing.
            final Object element = sel.getFirstElement();
            if (element instanceof IBusinessObjectView)
            {
                DatabenchUtil.openBOView(mDataContext, (IBusinessObjectView) sel.getFirstElement(), HomeEditor.this.getSite()
                        .getPage());
            }
            else if( (element instanceof IAppFolder) || (element instanceof UIModelItem) )
            {
                // Folders and the model item toggle one level. An expanded node collapses, and a
                // collapsed node shows only its direct children.
                final boolean expanded = appStructureTreeViewer.getExpandedState(element);
                if( expanded )
                {
                    appStructureTreeViewer.collapseToLevel(element, 1);
                }
                else
                {
                    appStructureTreeViewer.expandToLevel( element, 1 );
                }
            }
            else if (sel.getFirstElement() instanceof UIEntityItem)
            {
                final UIEntityItem node = (UIEntityItem) element;
                // An entity item with no children opens nothing. Otherwise its first child opens
                // on the site of whichever part is active in the workbench window, not necessarily
                // this editor.
                if( node.getChilds().size()>0 )
                {
                    DatabenchUtil.openEditorPage( node.getChilds().get(0),
                            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService().getActivePart().getSite());
                }
            }
        }
    }
    
    /**
     * Unused.
     * 
     * @param pMonitor
     */
    public void doSave(IProgressMonitor pMonitor)
    {
        // unused action
    }
    
    /**
     * Returns the model item captured when the tree content was built; it is null before that, or
     * when the tree section has no content.
     */
    public UIModelItem getUIModelItem()
    {
        return mCurrentModelItem;
    }

    /**
     * Unused.
     */
    public void doSaveAs()
    {
        // unused action
    }

    /**
     * Unused action.
     * 
     * @return <code>false</code>
     */
    public boolean isSaveAsAllowed()
    {
        // Save As is never offered, so doSaveAs is never reached through the workbench.
        return false;
    }

    /**
     * Inits the editor.
     * 
     * @param pSite
     * @param pInput
     * @throws PartInitException
     */
    public void init(IEditorSite pSite, IEditorInput pInput) throws PartInitException
    {
        // The input must be a SingletonDataIdEditorInput, since the cast fails for any other type.
        // The data context is taken first because every later builder reads it.
        mDataContext = ((SingletonDataIdEditorInput) pInput).getDataUIContext();
        setSite(pSite);
        setInput(pInput);
    }

    /**
     * Unused action.
     * 
     * @return <code>false</code>
     */
    public boolean isDirty()
    {
        // Always clean, so the workbench never prompts to save this editor.
        return false;
    }

    @Override
    public void dispose()
    {
        // The title, search and logo widgets belong to the main shell and outlive this editor.
        // Their listeners are looked up again under the same data keys and removed here; otherwise
        // they would keep calling into a disposed editor.
        Shell mainShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        if( mSearchSelectionListener!=null )
        {
            // The null checks cover shells that never stored a search field or logo under these
            // keys, just as createPartControl tolerates their absence.
            final Text textSearch = (Text) mainShell.getData(SEARCH);
            if( textSearch!=null )
            {
                textSearch.removeSelectionListener(mSearchSelectionListener);
            }
        }
        if( mLogoListener!=null )
        {
            final CLabel headerLogo = (CLabel) mainShell.getData(LOGO);
            if( headerLogo!=null )
            {
                headerLogo.removeMouseListener(mLogoListener);
            }
        }
        // The parent dispose runs last, after the external listeners are detached.
        super.dispose();
    }

    /**
     * @param boView the business object view to open
     * @param pFilter
     */
    private void quickFilter(IBusinessObjectView boView, String pFilter )
    {
        // Opens the business object view as a navigation editor, then applies a one-off full-text
        // filter to its current table viewer. Both casts assume the opened editor and its page
        // component have those types.
        BONavigationEditor editor = (BONavigationEditor) DatabenchUtil.openBOView(mDataContext, boView, getSite().getPage());
        UIDataRowTableViewer tableViewer = (UIDataRowTableViewer) editor.getCurrentPageComponentViewer();

        // get user filters
        final IView view = mDataContext.getDataAccessContext().getDataAccessModel()
                .getEntityViewMapping(boView.getBusinessObject().getRootBOEntity().getEntity()).getViewByType("GD");
        // The user's saved filters are loaded so they stay available alongside the new one in the
        // filter support.
        final List<AbstractFilter> filters = DataPreferenceHelper.loadUserDefinedViewFilters(view,
                mDataContext.getDataAccessContext());
        // The filter is created with an empty pattern and then given the real pattern below.
        final FullTextFilter filter = new FullTextFilter(view, "", mDataContext.getDataAccessContext()
                .getDataAccessSecurityProvider());
        // The typed text is wrapped with a percent sign on each side. For example, "smith" becomes
        // "%smith%".
        final StringBuilder builder = new StringBuilder();
        builder.append('%');
        builder.append(pFilter);
        builder.append('%');
        filter.setSearchPattern(builder.toString());
        // Do not persist this filter!
        filter.setPersisted(false);
        // The temporary filter is appended to the user's filters. Only its own ID is passed as the
        // active set, so the saved filters are listed but only the quick filter applies.
        filters.add(filter);

        // Activate this filter and refresh
        tableViewer.getTableQueryViewer().getFiltersSupport()
                .applyFiltersExternally(filters, Collections.singleton(filter.getFilterID()));
        
    }

    /**
     * {@inheritDoc}
     */
    public void createPartControl(Composite pParent)
    {
        // Updates the shared shell header (title, search, logo) first, then builds the page body:
        // the tree section on the left, and the quick-start and task list sections on the right.
        String title = null;
        String applicationDescription = null;
        Locale locale = RWT.getLocale();
        IModel logicalModel = mDataContext.getDataAccessContext().getLogicalModel();
        IApplication application = mDataContext.getDataAccessContext().getApplication();
        // With an application, the title is its localized label and the tooltip is the data
        // edition name. Without one, the edition name becomes the title and the tooltip stays
        // null.
        if (application != null)
        {
            // set the title of the we page according to the loaded application
            title = logicalModel.getLabelProvider().getLabel(application, locale);
            applicationDescription = mDataContext.getDataAccessContext().getDataEditionName();
        }
        else
        {
            title = mDataContext.getDataAccessContext().getDataEditionName();
        }

        final Shell mainShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        final CLabel titleLabel = (CLabel) mainShell.getData("TITLE-LABEL");
        if( titleLabel!=null )
        {
            titleLabel.setText(title);
            titleLabel.setToolTipText(applicationDescription);
            // Laying out the label's grandparent lets the header reflow to fit the new title
            // length.
            titleLabel.getParent().getParent().layout();
            
            // The browser page title is updated only when the shell has a title label.
            JSUtil.updateWebPageTitle(title);
        }

        // manage search text
        final Text textSearch = (Text) mainShell.getData(SEARCH);
        if( textSearch!=null )
        {
            // The same list of visible, searchable views is captured by the listener below and
            // reused on every Enter press.
            final List<IBusinessObjectView> searchableBOViews = getAllVisibleBOViews(mDataContext.getDataAccessContext());
            // Search needs both an application and at least one searchable view; otherwise the
            // field is disabled.
            final boolean isSearchable = !searchableBOViews.isEmpty() && mDataContext.getDataAccessContext().getApplication() != null;
            textSearch.setEnabled(isSearchable);
            // The listener is created even when search is disabled, but it is only attached when
            // isSearchable holds. Keeping it in a field lets dispose detach it.
            mSearchSelectionListener = new SelectionAdapter()
            {
                @Override
                public void widgetDefaultSelected(SelectionEvent pE)
                {
                    // Reacts to default selection, which is Enter in the text field, and ignores
                    // empty text.
                    if (textSearch.getText() != null && textSearch.getText().length() > 0)
                    {
                        // With exactly one searchable view, the filter goes straight to it; with
                        // several, the user first picks one from a list.
                        if (searchableBOViews.size() == 1)
                        {
                            quickFilter(searchableBOViews.get(0), textSearch.getText() );
                        }
                        else
                        {
                            // The dialog sorts the list with a default ViewerComparator and
                            // preselects the first row, so pressing Enter again picks the first
                            // view alphabetically.
                            final ListDialog dialog = new ListDialog(null)
                            {
                                @Override
                                protected Control createDialogArea(Composite pContainer)
                                {
                                    final Control control = super.createDialogArea(pContainer);
                                    getTableViewer().setComparator(new ViewerComparator());
    
                                    // Give the focus to the table
                                    getTableViewer().getTable().setFocus();
                                    getTableViewer().getTable().setSelection(0);
                                    return control;
                                }
                            };
                            // Blocking on open makes open() return only after the user closes the
                            // dialog, so its result can be read straight away.
                            dialog.setBlockOnOpen(true);
                            dialog.setAddCancelButton(true);
                            dialog.setContentProvider(ArrayContentProvider.getInstance());
                            dialog.setLabelProvider(new DataAccessModelLabelProvider(mDataContext.getDataAccessContext()
                                    .getLogicalModel().getLabelProvider()));
    
                            // fill the list
                            dialog.setInput(searchableBOViews);
                            dialog.setTitle(Messages.getString("SearchWizardPage1_SearchType_BOVIEW_Label", RWT.getLocale()));
                            // display the dialog
                            if (dialog.open() == Window.OK && dialog.getResult().length > 0)
                            {
                                final IBusinessObjectView boView = (IBusinessObjectView) dialog.getResult()[0];
                                quickFilter(boView, textSearch.getText());
                            }
                        }
                    }
                }
            };
            if (isSearchable)
            {
                textSearch.addSelectionListener(mSearchSelectionListener);
                textSearch.setMessage(Messages.getString("Search_Message", RWT.getLocale()));
            }
        }
        
        final CLabel headerLogo = (CLabel) mainShell.getData(LOGO);
        if( headerLogo!=null )
        {
            // Pressing the logo brings this editor to the front of the active page, so the logo
            // acts as a Home button.
            mLogoListener = new MouseAdapter()
            {
                public void mouseDown(MouseEvent pE)
                {
                    IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    activePage.activate(HomeEditor.this);
                }
            };
            headerLogo.addMouseListener(mLogoListener);
        }
        ////////////// BODY
        
        pParent.setLayout(UIComponentLayoutFactory.createPageMainLayout(1));
        
        // Create the editor main composite
        final Composite main = new Composite(pParent, SWT.NONE);
        // Two columns: the tree section on the left and the right-hand composite holding the other
        // sections.
        GridLayoutFactory.fillDefaults().numColumns( 2 ).margins(6,6).spacing(6,6).applyTo(main);
        // The editor fill data is built with the values 750 and -1.
        main.setLayoutData(UIComponentLayoutFactory.createEditorFillGridData(750, -1));
        

        ///////// Objet Tree Section ///////
        final Section treeSection = new Section(main);
        // The tree section grabs only vertical space; its width is set by the resize listener
        // below.
        GridDataFactory.fillDefaults().hint(-1, -1).grab(false, true).applyTo(treeSection);
        
        // On each resize, the tree column width becomes a third of the main composite's width,
        // capped at 300. For example, 750 pixels wide gives 250, and 1200 gives 300. This relies
        // on the GridData applied just above already being the section's layout data.
        main.addListener(SWT.Resize, new Listener()
        {
            @Override
            public void handleEvent(final Event pEvent)
            {
                final int width = Math.min( 300, main.getSize().x/3 );
                final GridData data = (GridData) treeSection.getLayoutData();
                data.widthHint = width;
                main.layout();
            }
        } );
        treeSection.setText(Messages.getString("HomePage_TreeSectionLabel", RWT.getLocale()));
        
        // The tree only gets content when there is something to show. Business object views count
        // only when an application is loaded, while entities can count without one.
        final boolean someBoViews = mDataContext.getDataAccessContext().getApplication() != null 
                && !getAllVisibleBOViews(mDataContext.getDataAccessContext()).isEmpty();
        final boolean someEntities = !getEntitiesToShow(mDataContext.getDataAccessContext()).isEmpty();
        
        if( someBoViews||  someEntities )
        {
            treeSection.setContentFactory( new ApplicationStructureControlFactory() );
        }
        
        // Toolbar
        treeSection.setToolbarFactory( new IControlFactory<Link>()
        {
            @Override
            public Link createControl(Composite pParent)
            {
                // The toolbar link reopens the singleton home data editor.
                Link homeLink = createLink(pParent, Messages.getString("ApplicationNavigatorView_HomeDashBoard", RWT.getLocale()), null);
                homeLink.addSelectionListener(new SelectionAdapter()
                {
                    @Override
                    public void widgetSelected(SelectionEvent pE)
                    {
                        DatabenchUtil.openSingletonEditor(mDataContext, "com.drarara.editors.homeDataEditor" );
                    }
                });
                return homeLink;
            }
        });
        treeSection.setTitleHeight(SECTION_HEIGHT);
        

        ///// Right panel bottom
        final Composite compositeRight = new Composite( main, SWT.NONE);
        // The right composite takes all remaining width and height, next to the fixed-width tree
        // column.
        GridDataFactory.fillDefaults().grab(true, true).applyTo(compositeRight);
        GridLayoutFactory.fillDefaults().spacing(6,6).applyTo(compositeRight);
        
        //////// Quick Start Section //////////
        final List<IHumanWorkflow> startableWorkflows = startableWorkflows();
        if( !startableWorkflows.isEmpty() )
        {
            final Section quickSection = new Section( compositeRight );
            GridDataFactory.fillDefaults().grab(true, false).applyTo(quickSection);
            quickSection.setText(Messages.getString("HomePage_QuickSectionLabel", RWT.getLocale()));
            quickSection.setContentFactory( new IControlFactory<Composite>()
            {
                @Override
                public Composite createControl(Composite pParent)
                {
                    final Composite compo = new Composite(pParent, SWT.NONE);
                    // Six equal-width columns; the same margins and spacing values are passed to
                    // LayoutUtil.registerButtonsResizing.
                    GridLayoutFactory.fillDefaults().margins(6, 6).spacing(6, 6).numColumns(6).equalWidth(true).applyTo(compo);
                    LayoutUtil.registerButtonsResizing( compo, 6, 6 );
                    final IModelLabelProvider labelProvider = mDataContext.getDataAccessContext().
                            getLogicalModel().getLabelProvider();
                    // Lists with up to 12 workflows show every one of them. Longer lists show 11,
                    // and the twelfth cell holds a "more" button. For example, 20 workflows give
                    // 11 workflow buttons plus "more", filling two rows of six.
                    final int endIndice = (startableWorkflows.size()>12)? 11 : startableWorkflows.size();
                    for( int i=0;i<endIndice;i++)
                    {
                        final IHumanWorkflow wflow = startableWorkflows.get(i);
                        final Button button = new Button(compo, SWT.WRAP|SWT.LEFT|SWT.FLAT|SWT.PUSH);
                        button.setText(labelProvider.getLabel(wflow, RWT.getLocale()));
                        button.setToolTipText(button.getText());
                        // The height hint fits two wrapped text rows plus 14 pixels of padding, so
                        // longer labels wrap instead of widening the button.
                        GridDataFactory.fillDefaults().hint(-1, TextUtil.getHeightForRows(button, 2) + 14)
                                .applyTo(button);
                        // Data-entry workflows get the data-entry style and icon; every other
                        // workflow type gets the duplicates style and icon.
                        if( wflow instanceof IDataEntryWorkflow )
                        {
                            button.setData( "org.eclipse.rap.rwt.customVariant", "homepage-workflow-dataentry");
                            button.setImage( DataIcons.HOMEPAGE_BUTTON_DATE_ENTRY_WORKFLOW.getImage() );
                        }
                        else
                        {
                            button.setData( "org.eclipse.rap.rwt.customVariant", "homepage-workflow-dups");
                            button.setImage( DataIcons.HOMEPAGE_BUTTON_DUPS_WORKFLOW.getImage() );
                        }
                        button.addSelectionListener( new SelectionAdapter()
                        {
                            @Override
                            public void widgetSelected(SelectionEvent pE)
                            {
                                // The wizard is picked from the workflow's type and opened in a
                                // dialog parented to this editor's shell.
                                IWizard wizard = null;
                                if (wflow instanceof IDataEntryWorkflow)
                                {
                                    wizard = new StartDataEntryWorkflowWizard(mDataContext, (IDataEntryWorkflow) wflow);
                                }
                                else if (wflow instanceof IDupsWorkflow)
                                {
                                    wizard = new StartDupsWorkflowWizard(mDataContext, (IDupsWorkflow) wflow);
                                }

                                final WizardDialog dialog = new WizardDialog(HomeEditor.this.getSite().getShell(), wizard);
                                dialog.open();
                            }
                        });
                        
                    }
                    // The "more" button appears only when some workflows were left out. It opens
                    // the general start-workflow wizard, where the full list can be chosen from.
                    if( startableWorkflows.size()> endIndice )
                    {
                        final Button button = new Button(compo, SWT.WRAP| SWT.PUSH| SWT.FLAT);
                        button.setText( Messages.getString("HomePage_QuickMoreLabel", RWT.getLocale()) );
                        button.setData( "org.eclipse.rap.rwt.customVariant", "homePage");
                        GridDataFactory.fillDefaults().hint(-1, TextUtil.getHeightForRows(button, 2) + 14).applyTo(button);
                        button.addSelectionListener( new SelectionAdapter()
                        {
                            @Override
                            public void widgetSelected(SelectionEvent pE)
                            {
                                final IWizard wizard = new StartWorkflowWizard(mDataContext.getDataAccessContext(), mDataContext);
                                final WizardDialog dialog = new WizardDialog(HomeEditor.this.getSite().getShell(), wizard);
                                dialog.open();
                            }
                        });
                    }
                    
                    return compo;
                }
            });
            quickSection.setTitleHeight(SECTION_HEIGHT);
        }
        
        
        ////////////// TaskList Section //////////
        final HomeEditorTaskListSectionFactory sectionHolder = new HomeEditorTaskListSectionFactory( mDataContext, getSite() );
        sectionHolder.createSection( compositeRight );
    }
    
    /**
     * @return the list of startable workflows
     */
    private List<IHumanWorkflow> startableWorkflows()
    {
        // Outside an open data edition, or without an application, there is nothing to start and
        // an empty list is returned.
        final IDataAccessContext context = mDataContext.getDataAccessContext();
        if( ! ( context.isDataEditionOpen() &&  (context.getApplication()!=null) ) )
        {
            return Collections.emptyList();
        }
        final List<IHumanWorkflow> qList = mDataContext.getDataAccessContext().getApplication().getWorkflowsInShorcuts();
        // The application's shortcut workflows are narrowed by the logical model security provider
        // to the ones the user may start.
        return mDataContext.getDataAccessContext().getLogicalModelSecurityProvider().getStartableWorkflows( qList );
    }

    /**
     * {@inheritDoc}
     */
    public void setFocus()
    {

    }

    /**
     * Check filtrable status
     * 
     * @param pDataAccessContext the context to use
     * @param pView the business object view to check
     * @return filtrability status
     */
    private static boolean isSearchable(final IDataAccessContext pDataAccessContext, IBusinessObjectView pView)
    {
        // A view counts as searchable only if it is visible and the user may read it. Its root
        // table view's entity must also have at least one searchable atomic, primary key or
        // foreign attribute, or a complex attribute with a searchable atomic part. The first match
        // returns true.
        if (pView.isVisible() && pDataAccessContext.getApplicationSecurityProvider().isReadAuthorized(pView) )
        {
            for (IEntityAttribute attr : pView.getRootTableView().getEntity().getAttributes())
            {
                if (attr instanceof IAtomicAttribute && ((IAtomicAttribute) attr).isSearchable())
                {
                    return true;
                }
                if (attr instanceof IPKAttribute && ((IPKAttribute) attr).isSearchable())
                {
                    return true;
                }
                if (attr instanceof IForeignAttribute && ((IForeignAttribute) attr).isSearchable())
                {
                    return true;
                }
                if (attr instanceof IComplexAttribute)
                {
                    // Complex attributes are not searchable themselves; only their atomic parts
                    // are checked.
                    for( IComplexAtomicAttribute cplx : ((IComplexAttribute) attr).getComplexAtomicAttributes())
                    {
                        if( cplx.isSearchable() )
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param pDataAccessContext the context to use
     * @return the visible and searchable business object views
     */
    public static List<IBusinessObjectView> getAllVisibleBOViews(final IDataAccessContext pDataAccessContext)
    {
        // Without an application there are no business object views, so the result is empty and
        // search stays disabled.
        if( pDataAccessContext.getApplication()!=null )
        {
            return ListUtil.filter(pDataAccessContext.getApplication().getAllBOViews(),
                    new Predicate<IBusinessObjectView>()
                    {
                        @Override
                        public boolean apply(IBusinessObjectView pObject)
                        {
                            return isSearchable(pDataAccessContext, pObject);
                        }
                    });
        }
        return Collections.emptyList();
    }

    /**
     * @param pDataAccessContext the context to use
     * @return the readable entities
     */
    public static List<IEntity> getEntitiesToShow(final IDataAccessContext pDataAccessContext)
    {
        // When an application has turned off its entities section, no entities are shown. Without
        // an application, every readable entity of the logical model qualifies.
        if( (pDataAccessContext.getApplication()!=null)
            && (! pDataAccessContext.getApplication().isEntitiesSectionEnabled() ) )
        {
            return Collections.emptyList();
        }
        return ListUtil.filter( pDataAccessContext.getLogicalModel().getEntities(),
                new Predicate<IEntity>()
                {
                    @Override
                    public boolean apply(IEntity pObject)
                    {
                        // Entities are kept only when the logical model security provider grants
                        // read access.
                        return pDataAccessContext.getLogicalModelSecurityProvider().isReadAuthorized(pObject);
                    }
                });
    }
    

    /**
     * Factory to create Link
     */
    static Link createLink( Composite section, String pLabel, String pTooltipText )
    {
        // Creates a hyperlink-styled link in the given parent. A tooltip is set only when
        // pTooltipText is non-null.
        final Link link = new Link(section, SWT.NONE);
        Section.setHyperLink(link, pLabel);

        if (pTooltipText != null)
        {
            link.setToolTipText(pTooltipText);
        }
        return link;
    }
}
