package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UINavNodeDef;
import com.drarara.commons.mda.metadata.ui.UITableSectionDef;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.domain.model.BOEntity;
import com.drarara.platform.md.domain.model.BOTransition;
import com.drarara.platform.md.domain.model.BusinessObject;
import com.drarara.ui.commons.mda.databinding.DomainObservableCollection;
import com.drarara.ui.commons.mda.widgets.IStructuredViewerSortSupport;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer;
import com.drarara.ui.commons.mda.widgets.UIViewerSortSupport;

import java.util.LinkedHashSet;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;
import org.eclipse.jface.databinding.viewers.ObservableSetTreeContentProvider;
import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;

/**
 * This class represents a TreeTableViewer sub-class specific to BOEntities
 * It displays the transitions as well as the target BOEntity of each
 * transition.
 * It uses a customized {@link IObservableFactory} as well as a 
 * custom {@link TreeStructureAdvisor} to display the whole content of the tree.
 */
public class BOEntityTreeTableSectionViewer extends UITreeTableSectionViewer
{
    /**
     * Forward ctor
     * 
     * @param pContext
     * @param pComponentDef
     * @param pUINavNodeDef
     * @param pExpanded
     * @param pTableHeightHint
     */
    public BOEntityTreeTableSectionViewer( MDAUIComponentContext pContext, UITableSectionDef pComponentDef,
            UINavNodeDef pUINavNodeDef, boolean pExpanded, int pTableHeightHint )
    {
        super( pContext, pComponentDef, pUINavNodeDef, pExpanded, pTableHeightHint );
    }

    @Override
    protected void createAndSetInput()
    {
        // The viewer input is the parent subject itself, and the factory then builds the tree
        // levels from it.
        this.tableViewer.setInput( this.parentSubject );
    }

    /**
     * Sets the TreeTable specific content provider
     * 
     * @see com.drarara.ui.commons.mda.widgets.UITreeTableSectionViewer#setContentProvider()
     */
    @Override
    protected void setContentProvider()
    {
        /*
         * Initialize table viewer content provider. Here using the custom factory
         * which will create specific treetable level observable collections
         */
        this.tableViewer.setContentProvider( new ObservableSetTreeContentProvider( new BOEntityTreeTableObservableFactory(
                this.getContext()
                        .getWorkUnit(),
                enableSort() ? new UIViewerSortSupport( getTableViewer(), new LinkedHashSet<String>( mSortCriteria.getPropertyNames() ),
                        getContext().getEventMgr() ) : null ), new BOEntityTreeStructureAdvisor() ) );
    }

    /**
     * A custom factory used for the binding of the treetable.
     */
    private class BOEntityTreeTableObservableFactory implements IObservableFactory
    {
        /**
         * The current {@link IWorkUnit}
         */
        private IWorkUnit mWorkUnit;
        /**
         * The sort support on which the created collections are registered
         */
        private IStructuredViewerSortSupport mSortSupport;

        public BOEntityTreeTableObservableFactory(
                IWorkUnit pWorkUnit, IStructuredViewerSortSupport pSortSupport )
        {
            this.mWorkUnit = pWorkUnit;
            this.mSortSupport = pSortSupport;
        }

        /**
         * {@inheritDoc}
         * Creates the observable collection
         * 
         * @see org.eclipse.core.databinding.observable.masterdetail.IObservableFactory#createObservable(java
         *      .lang.Object)
         */
        public IObservable createObservable( Object pTarget )
        {
            if ( pTarget instanceof BusinessObject )
            {
                // A BusinessObject is replaced by its root BOEntity, so a BO page shows the root
                // entity's transitions.
                pTarget = ( ( BusinessObject ) pTarget ).getRootBOEntity();
            }

            // A transition's child level is its single target BOEntity, observed through
            // targetBOEntity.
            if ( pTarget instanceof BOTransition )
            {
                // We want target BOEntity for a given transition
                final DomainObservableCollection col = new DomainObservableCollection( this.mWorkUnit,
                        ( IDomainSubject ) pTarget,
                        "targetBOEntity",
                        BOEntity.class );
                return col;
            }
            if ( pTarget instanceof BOEntity )
            {
                // We want the transitions for a given bo entity
                final DomainObservableCollection col = new DomainObservableCollection( this.mWorkUnit,
                        ( IDomainSubject ) pTarget,
                        "transitions",
                        BOTransition.class );
                // Only transition lists are sorted, and targets are not. A target BOEntity then
                // expands into its own transitions.
                if ( this.mSortSupport != null )
                {
                    this.mSortSupport.registerSort( col );
                }
                return col;
            }

            // Any other element gets no child collection and stays a leaf.
            return null;
        }

    }

    /**
     * A custom structure advisor used in the Tree Content provider. It indicates
     * that a BOTransition has children (ie, the target BOEntity)
     * 
     */
    private class BOEntityTreeStructureAdvisor extends TreeStructureAdvisor
    {
        public Boolean hasChildren( Object pElement )
        {
            if ( pElement instanceof BOTransition )
            {
                // Transitions always report children, so they can be expanded before their target
                // is loaded.
                return true;
            }
            // null leaves the decision to the content provider's default.
            return null;
        }
    }
}
