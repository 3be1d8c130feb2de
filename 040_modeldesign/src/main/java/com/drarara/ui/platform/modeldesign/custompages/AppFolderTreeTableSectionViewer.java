/*
 * Shows AppFolders in a tree table whose child rows come from each parent's "level1Folders"
 * property, and lets users reorganise them by drag and drop. setContentProvider wires both drag
 * and drop to this viewer's table and installs a custom observable factory; the factory builds
 * each folder's children collection and hooks a set-change listener that reports added and removed
 * folders to their application through level1FolderUpdated. The field mCollectionToObserve is
 * shared state: createObservable overwrites it on each folder-level call, and clear() disposes
 * whatever it last held. Drags start only for a single element with READ_WRITE access, and drops
 * only land on AppFolder targets.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.AppFolder;
import com.drarara.platform.md.domain.model.BusinessObjectView;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.databinding.UITreeTableObservableFactory;
import com.drarara.ui.commons.mda.jfaceproviders.items.DomainRefTreeItem;
import com.drarara.ui.commons.mda.security.IMDASecurityProvider;
import com.drarara.ui.commons.mda.viewers.DomainSubjectTransfer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer;

import java.util.LinkedHashSet;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.set.ISetChangeListener;
import org.eclipse.core.databinding.observable.set.SetChangeEvent;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * A Tree table section viewer variation specifically made to display AppFolders
 */
public class AppFolderTreeTableSectionViewer extends UITreeTableSectionViewer implements DragSourceListener
{

    /**
     * The property name holding the children
     */
    private static final String CHILDREN_PROP = "level1Folders";
    /**
     * The collection used to track children changes
     */
    private DomainObservableCollection mCollectionToObserve = null;

    /**
     * @param pContext
     * @param pComponentDef
     * @param pUINavNodeDef
     * @param pExpanded
     * @param pTableHeightHint
     */
    public AppFolderTreeTableSectionViewer( MDAUIComponentContext pContext, UITableSectionDef pComponentDef,
            UINavNodeDef pUINavNodeDef, boolean pExpanded, int pTableHeightHint )
    {
        super( pContext, pComponentDef, pUINavNodeDef, pExpanded, pTableHeightHint );
    }

    /**
     * Sets the TreeTable specific content provider
     * 
     * @see com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer#setContentProvider()
     */
    @Override
    protected void setContentProvider()
    {

        // Only the move operation is offered to both the drag source and the drop target.
        final int operations = DND.DROP_MOVE;
        // The same DomainSubjectTransfer singleton serves both sides, so drags and drops are
        // exchanged as domain subjects.
        final Transfer[] transfers = new Transfer[] { DomainSubjectTransfer.instance() };

        // This viewer is its own DragSourceListener, so dragStart, dragSetData and dragFinished
        // below handle the drag side.
        this.tableViewer.addDragSupport( operations, transfers, this );
        // Drops go through the inner DropListener, which only accepts AppFolder targets.
        this.tableViewer.addDropSupport( operations, transfers, new DropListener() );

        /*
         * Initialize table viewer content provider. Here using the custom factory
         * which will create specific treetable level observable collections
         */
        this.tableViewer.setContentProvider( new ObservableSetTreeContentProvider( new AppFolderTreeTableObservableFactory(
                this.getContext()
                        .getWorkUnit() ), null ) );
    }

    /**
     * Will reimplement the main style of the tree: single selection, scroll bars, border and full selection
     * 
     * @see com.drarara.ui.commons.mda.widgets.UITableSectionViewer#getStyle()
     */
    @Override
    protected int getStyle()
    {
        // SWT.SINGLE keeps the selection to one row, which matches dragStart, where any selection
        // other than exactly one element cancels the drag.
        return SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION;
    }

    /**
     * OVERWRITTEN to clear the collection (prevents leaks)
     * 
     * @see com.drarara.ui.commons.mda.widgets.UITableSectionViewer#clear()
     */
    @Override
    protected void clear()
    {
        // The base clear runs before the tracked collection is disposed.
        super.clear();
        // The field stays null until createObservable has handled a DomainRefTreeItem, so the null
        // check covers a clear before any folder level was built.
        if ( mCollectionToObserve != null )
        {
            mCollectionToObserve.dispose();
        }
    }

    /**
     * A custom factory used for the binding of the treetable.
     */
    private class AppFolderTreeTableObservableFactory extends UITreeTableObservableFactory
    {

        /**
         * Sorts the collections as the section's table is sorted, when it is.
         * 
         * @param pWorkUnit
         */
        public AppFolderTreeTableObservableFactory( IWorkUnit pWorkUnit )
        {
            // When enableSort() is false, both the viewer and the sort properties are passed as
            // null. When it is true, the sort criteria property names are copied into a
            // LinkedHashSet, which keeps their order and drops duplicates.
            super( pWorkUnit, AppFolderTreeTableSectionViewer.this.enableSort() ? AppFolderTreeTableSectionViewer.this.getTableViewer() : null,
                    AppFolderTreeTableSectionViewer.this.enableSort()
                            ? new LinkedHashSet<String>( AppFolderTreeTableSectionViewer.this.mSortCriteria.getPropertyNames() ) : null,
                    AppFolderTreeTableSectionViewer.this.getContext().getEventMgr() );
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.drarara.ui.commons.mda.databinding.UITreeTableObservableFactory#createObservable(java.lang
         *      .Object)
         */
        @Override
        public IObservable createObservable( Object pTarget )
        {
            // Use the default if the target is not what we're expecting
            IObservable observable = super.createObservable( pTarget );
            // Only DomainRefTreeItem targets get the "level1Folders" collection; any other target
            // receives the base factory's observable unchanged at the else branch.
            if ( pTarget instanceof DomainRefTreeItem )
            {
                // The item supplies both the parent subject whose children are listed and the nav
                // node whose children super class sets the collection's element type.
                final DomainRefTreeItem item = ( DomainRefTreeItem ) pTarget;

                // Use a simple observable set for the children of the folder
                final DomainObservableCollection domainObservableCollection =
                        new DomainObservableCollection( this.mWorkUnit,
                                item.getParentDomainSubject(),
                                CHILDREN_PROP, item.getUINavNodeDef().getChildrenSuperClass() );
                // The new collection is passed to doRegisterSort together with the item's parent
                // subject.
                doRegisterSort( item.getParentDomainSubject(), domainObservableCollection );

                // The field takes the base factory's observable cast to
                // DomainObservableCollection, not the collection returned below, and each call
                // replaces the previous value. A base observable of another type makes this cast
                // throw ClassCastException.
                AppFolderTreeTableSectionViewer.this.mCollectionToObserve =
                        ( DomainObservableCollection ) observable;
                // Add a listener on the collection to be able to identify folder level1 changes
                AppFolderTreeTableSectionViewer.this.mCollectionToObserve
                        .addSetChangeListener( new ISetChangeListener()
                        {
                            // Additions are handled before removals, and elements that are not
                            // AppFolder are ignored in both loops.
                            @Override
                            public void handleSetChange( final SetChangeEvent pEvent )
                            {
                                for ( final Object obj : pEvent.diff.getAdditions() )
                                {
                                    if ( obj instanceof AppFolder )
                                    {
                                        final AppFolder fold = ( AppFolder ) obj;
                                        // An added folder is reported to its own application with
                                        // true.
                                        fold.getApplication().level1FolderUpdated( fold, true );
                                    }
                                }
                                for ( final Object obj : pEvent.diff.getRemovals() )
                                {
                                    if ( obj instanceof AppFolder )
                                    {
                                        final AppFolder fold = ( AppFolder ) obj;
                                        // A removed folder is reported with false.
                                        fold.getApplication().level1FolderUpdated( fold, false );
                                    }
                                }
                            }
                        } );

                // Return the domain observable collection
                return domainObservableCollection;
            }
            else
            {
                return observable;
            }
        }
    }

    /**
     * The drag is cancelled by setting doit to false unless exactly one element is selected and
     * the security provider grants READ_WRITE on that element's class.
     */
    @Override
    public void dragStart( DragSourceEvent pEvent )
    {
        IStructuredSelection selection = ( IStructuredSelection ) this.tableViewer.getSelection();
        if ( selection.size() == 1 )
        {
            // Access is looked up from the element's runtime class, so every instance of a class
            // gets the same answer.
            IMDASecurityProvider.MDAAccessType accessType =
                    MDAUIContext
                            .instance()
                            .getMDASecurityProvider()
                            .getAccessType( ( ( IDomainSubject ) selection.getFirstElement() ).getClass() );
            // Any access type other than READ_WRITE blocks the drag.
            if ( accessType != IMDASecurityProvider.MDAAccessType.READ_WRITE )
            {
                pEvent.doit = false;
            }
        }
        else
        {
            pEvent.doit = false;
        }
    }

    @Override
    public void dragSetData( DragSourceEvent pEvent )
    {
        IStructuredSelection selection = ( IStructuredSelection ) this.tableViewer.getSelection();
        // The data is the first selected element, which dragStart has checked is the only one.
        pEvent.data = selection.getFirstElement();
    }

    /**
     * No work is needed here, because the model change is made in DropListener.performDrop.
     */
    @Override
    public void dragFinished( DragSourceEvent pEvent )
    {

    }

    /**
     * This drop adapter is bound to the section's table viewer, so getCurrentTarget returns the
     * row element under the drop point.
     */
    private class DropListener extends ViewerDropAdapter
    {
        protected DropListener()
        {
            super( AppFolderTreeTableSectionViewer.this.tableViewer );
        }

        @Override
        public boolean performDrop( Object pData )
        {
            // The current target is null when the drop lands on no row; any non-null target is
            // cast to AppFolder, the only target type validateDrop accepts.
            AppFolder dropTarget = ( AppFolder ) this.getCurrentTarget();
            if ( dropTarget != null )
            {
                // If what we dropped is a bo view
                if ( pData instanceof BusinessObjectView )
                {
                    ( ( BusinessObjectView ) pData ).setFolder( dropTarget );
                    // A dropped BusinessObjectView is moved into the target folder, and only this
                    // path reports true.
                    return true;
                }
                // If what we dropped is a folder
                else if ( pData instanceof AppFolder )
                {
                    AppFolder folderToReparent = ( AppFolder ) pData;
                    // When canBeParentOf refuses, the dragged folder keeps its current parent.
                    if ( dropTarget.canBeParentOf( folderToReparent ) )
                    {
                        folderToReparent.setParentFolder( dropTarget );
                    }
                }
            }
            // Every path except a BusinessObjectView drop returns false, including a folder
            // reparent done just above.
            return false;
        }

        @Override
        public boolean validateDrop( Object pTarget, int pOperation, TransferData pTransferType )
        {
            // Only the target element is checked; the operation and transfer type are not
            // inspected.
            return pTarget instanceof AppFolder;
        }
    }

}
