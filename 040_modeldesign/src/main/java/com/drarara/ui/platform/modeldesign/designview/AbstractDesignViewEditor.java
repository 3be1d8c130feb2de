/*
 * Provides an abstract multi-page form editor that builds a design-view model for the edited
 * domain subject, adds subclass-supplied pages on top of the inherited ones, and offers an outline
 * page showing the model as a tree. On addPages and on every refresh, createModel disposes any
 * earlier model, asks the subclass for a new one, binds it to the editor subject and, for
 * read-write access, may run a confirmed upgrade. The editor is also the observable factory behind
 * the outline tree. Selection is mirrored between outline and editor, and outline fonts reflect a
 * boolean property chosen by the active page's model.
 */
package com.drarara.ui.platform.modeldesign.designview;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.collections.SetUtil;
import com.drarara.ui.commons.mda.editors.GenericDomainSubjectEditor;
import com.drarara.ui.commons.mda.jfaceproviders.label.DomainLabelProvider;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.viewers.DomainSubjectTransfer;
import com.drarara.ui.commons.util.FontUtil;
import com.drarara.ui.commons.util.jface.CTreeViewer;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;

public abstract class AbstractDesignViewEditor<T extends IDomainSubject>
        extends GenericDomainSubjectEditor implements IObservableFactory
{

    /**
     * Replaced by createModel on each addPages or refresh and read by the outline tree, the
     * factory and drag support; it stays null until addPages has run.
     */
    protected DesignViewModel<T> model = null;

    /**
     * Created lazily by getAdapter, so it stays null when no outline view asks for it; refresh and
     * pageChange check it for that reason.
     */
    private OutlineView outlinePage;

    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#getAdapter(java.lang.Class)
     */
    @Override
	public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
        // Every request for an outline page gets the same instance, so the tree and its listeners
        // are built once.
        if (IContentOutlinePage.class.equals(adapter)) {
            if (outlinePage == null) {
                outlinePage = new OutlineView();
            }
            return outlinePage;
        } else if (DesignViewModel.class.equals(adapter)) {
            // Answers with the active page's own model rather than the editor's field, and null
            // when the active page is not a design-view page.
            IFormPage page = this.getActivePageInstance();
            if (page instanceof AbstractDesignViewPage) {
                return ((AbstractDesignViewPage)page).getModel();
            }
            return null;
        }
        return super.getAdapter(adapter);
    }

    /**
     * Final so the order is fixed: inherited pages come first and the design pages are appended
     * after them.
     */
    protected final void addPages() {
        super.addPages();
        addSupPages();
    }

    private void addSupPages() {
        try {
        	// The model is created before doCreatePages, so the field already holds the new model
        	// while the subclass builds its pages.
        	createModel();
            List<AbstractDesignViewPage> pages = doCreatePages();
            for (AbstractDesignViewPage page: pages) {
                addPage(page);
            }
        } catch (PartInitException e) {
            // addPages declares no checked exceptions, so a page that fails to initialise is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    protected abstract DesignViewModel<T> doCreateModel();
    protected abstract List<AbstractDesignViewPage>  doCreatePages();

    @Override
	public void refresh() {
        // The index is taken before super.refresh so the same tab can be reselected once the pages
        // are rebuilt.
        int activePage = getCurrentPage();
        super.refresh();
        // Pages and model are rebuilt on every refresh; createModel disposes the previous model
        // first, so the outline is given the new one, and the saved page index is restored
        // afterwards so the user stays on the same tab.
        addSupPages();
        if (outlinePage != null) {
            outlinePage.getTreeViewer().setInput(model);
            // A new label provider takes fonts from the tree's current font; its property
            // decoration stays unset until the next page change calls updatePropertyDecoration.
            DomainLabelProvider labelProvider =  new DecoratedLabelProvider(getWorkUnit());
            outlinePage.getTreeViewer().setLabelProvider(labelProvider);
        }
        setActivePage(activePage);
    }

	@Override
	public void dispose() {
		model.dispose();
		super.dispose();
	}

	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		// When a design page becomes active, it receives the outline's current selection, and the
		// outline fonts switch to that page's model. The cast holds because createControl and
		// refresh only install DecoratedLabelProvider. Any other page gets the default selection
		// provider.
		IFormPage part = getActivePageInstance();
		if (part != null) {
            if (part instanceof AbstractDesignViewPage) {
            	ISelection selection = null;
            	if (outlinePage != null && outlinePage.getTreeViewer()!= null) {
            		selection = outlinePage.getTreeViewer().getSelection();
            		((DecoratedLabelProvider)outlinePage.getTreeViewer().getLabelProvider()).updatePropertyDecoration(((AbstractDesignViewPage) part).getModel());
            	}
                ((AbstractDesignViewPage) part).activateSelectionProvider(selection);
            }
            else {
                activateDefaultSelectionProvider(true);
            }
        }
    }

	private void createModel(){
		if(model!=null){
			model.dispose();
		}
		model	= doCreateModel();
	    // Unchecked cast; the subclass's model type must match the subject this editor is opened
	    // on.
	    model.setDomainSubject((T) getEditorSubject());

	    // An upgrade is only offered when the user has read-write access.
	    boolean writable = getEditorAccessType()==IMDASecurityProvider.MDAAccessType.READ_WRITE;


	    // The no-argument upgrade() acts as the test. Only when it returns true and the user
	    // confirms does the monitored upgrade run.
	    if(writable && model.upgrade()){
	    	final String label= Messages.getString("AbstractDesignViewEditor_UpgradeTitle", RWT.getLocale());
	    	if(MessageDialog.openConfirm(getSite().getShell(), label, Messages.getString("AbstractDesignViewEditor_UpgradeMessage", RWT.getLocale()))){
	    		Display currentDisplay = getSite().getShell().getDisplay();
	    		// The runnable runs synchronously on the UI thread. Any exception is shown in an
	    		// error dialog titled with the upgrade label, so the editor still opens.
	    		BusyIndicator.showWhile(currentDisplay, new Runnable(){

					@Override
					public void run() {
						try {
							model.upgrade(new NullProgressMonitor(), label);
						} catch (Exception e) {
							MessageDialog.openError(getSite().getShell(), label, e.toString());
						}

					}

				});
	    	}
	    }
	}


	/**
	 * Drops are limited to the classes the current model manages.
	 */
	protected Collection<Class<?>> getAcceptedDragAndDropClass(){
		return Arrays.asList(model.getManagedObjectClass());
	}

	/**
	 * Defines the three tree levels. The input (the model) yields a one-element set holding the
	 * domain subject. The subject's children are asked of the model with the model itself as
	 * parent. Any deeper element is passed straight to getChildren.
	 */
	public IObservable createObservable(Object target) {
		if(target.equals(model)){
			return Observables.staticObservableSet(SetUtil.asSet(model.getDomainSubject()));
		}
		else if(target.equals(model.getDomainSubject())){
			return model.getChildren(model);
		}
		return model.getChildren(target);
	}

	/**
	 * Supplied by the subclass and passed to the tree content provider together with this editor
	 * as factory.
	 */
	protected abstract TreeStructureAdvisor getTreeStructureAdvisor();
	/**
	 * The outline page
	 */
	private class OutlineView extends ContentOutlinePage implements IAdaptable{

		private TreeViewer ctreeViewer;

		/**
		 * Context-menu id under which contributions to the outline tree are registered.
		 */
		private static final String POPU_MENU_ID = "ui.workbench.menus.OutlinePopuMenu";

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.ui.part.Page#createControl(org.eclipse.swt.widgets.Composite)
		 */
		@Override
		public void createControl(Composite parent) {
			// The page keeps its own viewer. getControl, getSelection, getTreeViewer and
			// setSelection all go through it, and registering the page as listener lets it re-fire
			// tree selections to its own listeners.
			ctreeViewer = new CTreeViewer(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
			ctreeViewer.addSelectionChangedListener(this);
			getTreeViewer().setAutoExpandLevel(TreeViewer.ALL_LEVELS);
			getTreeViewer().setContentProvider(new ObservableSetTreeContentProvider(AbstractDesignViewEditor.this, getTreeStructureAdvisor()));
			DomainLabelProvider labelProvider=  new DecoratedLabelProvider(getWorkUnit());;
			// Sorting is fixed from the model current at creation: the sort property goes to the
			// label provider and the comparator wraps the model.
			labelProvider.setSortProperty(model.getSortProperty());
			getTreeViewer().setLabelProvider(labelProvider);
			getTreeViewer().setComparator(new DesignViewComparator(model));
			getTreeViewer().setInput(model);
			Transfer []transferTypes = new Transfer[] {DomainSubjectTransfer.instance()};
			// Only copy or default drags are offered, carrying domain subjects of the accepted
			// classes.
			getTreeViewer().addDragSupport( DND.DROP_COPY | DND.DROP_DEFAULT , transferTypes, new MultiDomainSubjectDragListener(getTreeViewer() ,getAcceptedDragAndDropClass() ));
            getTreeViewer().addSelectionChangedListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
					// The two listeners keep the selections in step without looping. Tree changes
					// go to the editor only while the tree has focus, and editor changes reach the
					// tree only while it does not.
					if (OutlineView.this.getTreeViewer().getControl().isFocusControl()) {
	                    setCurrentSelection(event.getSelection());
	                }
				}

			});

            addSelectionChangeListener(new ISelectionChangedListener() {

				@Override
				public void selectionChanged(SelectionChangedEvent event) {
	                if (!OutlineView.this.getTreeViewer().getControl().isFocusControl()) {
	                	OutlineView.this.getTreeViewer().setSelection(event.getSelection());
	                }
				}
			});

            IMenuManager manager = new MenuManager();
            // The menu is emptied before each showing, so contributions registered under the id
            // fill it again every time.
            manager.setRemoveAllWhenShown(true);
            getTreeViewer().getControl().setMenu(((MenuManager)manager).createContextMenu(getTreeViewer().getControl()));
            getSite().registerContextMenu(POPU_MENU_ID, (MenuManager)manager, getTreeViewer());
            getSite().setSelectionProvider(getTreeViewer());
		}

        /*
         * (non-Javadoc)
         * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
         */
        public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
            // Adapter requests to the outline resolve exactly as they would on the editor.
            return AbstractDesignViewEditor.this.getAdapter(adapter);
        }


        /* (non-Javadoc)
         * @see org.eclipse.ui.part.IPageBookViewPage#getControl()
         */
        @Override
        public Control getControl() {
            // Null until createControl has built the viewer.
            if (ctreeViewer == null) return null;
            return ctreeViewer.getControl();
        }

        /* (non-Javadoc)
         * @see org.eclipse.ui.part.IPage#getSelection()
         */
        @Override
        public ISelection getSelection() {
            if (ctreeViewer == null)
                return StructuredSelection.EMPTY;
            return ctreeViewer.getSelection();
        }

        protected TreeViewer getTreeViewer() {
            return ctreeViewer;
        }

        /* (non-Javadoc)
         * @see org.eclipse.ui.part.Page#setFocus()
         */
        @Override
        public void setFocus() {
            // Assumes createControl has already run.
            ctreeViewer.getControl().setFocus();
        }

        /* (non-Javadoc)
         * @see org.eclipse.ui.part.IPageBookViewPage#setSelection(org.eclipse.jface.viewers.ISelection)
         */
        @Override
        public void setSelection(ISelection selection) {
            if (ctreeViewer != null) {
                ctreeViewer.setSelection(selection);
            }
        }
    }


    private class DecoratedLabelProvider extends DomainLabelProvider implements IFontProvider{

    	/**
    	 * Shadows the editor's field: this is the model whose property drives the fonts, set by
    	 * updatePropertyDecoration.
    	 */
    	private DesignViewModel<?> model;

    	private List<Class<?>> managedClasses;

    	/**
    	 * Name of the boolean property that decides bold or italic; null turns font decoration
    	 * off.
    	 */
    	private String  propertyDecoration = null;

		private Font usedElementFont;

		private Font unusedElementFont;

		private PropertyChangeListener propertyChangeListener = new PropertyChangeListener(){

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				// Only changes to the decorated property refresh a label, and only for the element
				// that fired the change.
				if(evt.getPropertyName().equals(propertyDecoration)){
					outlinePage.getTreeViewer().update(evt.getSource(), null);
				}
			}

		};

		public DecoratedLabelProvider(IWorkUnit pWorkUnit) {
			super(pWorkUnit);

			// Both fonts derive from the tree's font, so the outline page and its viewer must
			// exist before construction.
			usedElementFont = FontUtil.makeBold(outlinePage.getTreeViewer().getControl().getFont());
			unusedElementFont = FontUtil.makeItalic (outlinePage.getTreeViewer().getControl().getFont());

		}

		public void updatePropertyDecoration(DesignViewModel<?> model){
			// Detaching from the previous model keeps stale models from triggering updates.
			if(this.model!=null){
				this.model.removePropertyChangeListener(propertyChangeListener);
			}
			this.model  = model;
			propertyDecoration = model.getVisibleInProperty();
			if(propertyDecoration!=null){
				this.model.addPropertyChangeListener(propertyChangeListener);
			}
				managedClasses = Arrays.asList(this.model.getManagedObjectClass());
				// A full refresh reapplies fonts under the new property and managed classes.
				outlinePage.getTreeViewer().refresh();
		}


		@Override
		public Font getFont(Object element) {
			// Matching uses the exact runtime class, so subclasses of a managed class keep the
			// default font. For a managed element, TRUE gives bold, and FALSE or null gives
			// italic. Unmanaged elements get null, which means the default font.
			if(propertyDecoration!=null && managedClasses.contains(element.getClass())){
				if(Boolean.TRUE.equals(model.getValue(propertyDecoration, element))){
					return usedElementFont;
				}
				return unusedElementFont;
			}

			return null;
		}

    }

}
