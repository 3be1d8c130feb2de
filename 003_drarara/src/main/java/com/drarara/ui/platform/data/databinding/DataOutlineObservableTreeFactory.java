/*
 * Supplies the observable list of children for each node of the outline's databinding tree, so the
 * tree viewer can ask for a node's children when it needs them. The tree root yields its one
 * wrapped input element. View items and generic navigation items yield previous-page tools, then
 * children, then next-page tools, and register the outline's displayed tree viewer with the view
 * node. Data navigation items yield references, lineage, both or neither, depending on the outline
 * view's display flags. The outline view is the one piece of state, read on every call for its
 * viewer and its flags.
 */
package com.drarara.ui.platform.data.databinding;

import com.drarara.ui.commons.util.jfaceproviders.items.TreeRootItem;
import com.drarara.ui.platform.data.jfaceproviders.item.DataNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIGenericNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;
import com.drarara.ui.platform.data.views.DataHierarchyTree;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.MultiList;
import org.eclipse.core.databinding.observable.masterdetail.IObservableFactory;

/**
 * The factory used to create the JFace databinding observable tree matching the Data Overview
 * model structure.
 * 
 */
public class DataOutlineObservableTreeFactory
    implements IObservableFactory
{
    /**
     * Outline view that gives the tree viewer to register and the references and lineage display
     * flags.
     */
    private DataHierarchyTree mOutlineView;

    /**
     * Default constructor.
     * 
     * @param pOutlineView
     *            the outline tree view.
     */
    public DataOutlineObservableTreeFactory(DataHierarchyTree pOutlineView)
    {
        this.mOutlineView = pOutlineView;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public IObservable createObservable(Object pTarget)
    {
        if (pTarget instanceof UIViewItem)
        {
            // The entity view. Return both its associated display tool items and the list of its
            // data links.
            final UIViewItem node = (UIViewItem) pTarget;

            // Registers the outline's displayed tree viewer with this view node before its lists
            // are handed out.
            node.addDisplayingTree(mOutlineView.getDisplayedTreeViewer());
            // Previous-page tools come first, then the children, then next-page tools, so the
            // paging controls sit before and after the data rows.
            return new MultiList(new IObservableList[] {node.getPreviousPageTools(), (IObservableList) node.getChilds(), node.getNextPageTools()});
        } else if (pTarget instanceof TreeRootItem)
        {
            // The root of the tree. Return its singular input element observable.
            return Observables.staticObservableList(Arrays.asList(new Object[] {((TreeRootItem) pTarget).getWrappedInputElement()}));
        } else if (pTarget instanceof UIGenericNavigationItem)
        {
            final UIGenericNavigationItem node = (UIGenericNavigationItem) pTarget;

            // Paging tools and viewer registration come from the target view node, but the
            // children come from the navigation item itself.
            node.getToViewNode().addDisplayingTree(mOutlineView.getDisplayedTreeViewer());

            return new MultiList(new IObservableList[] {node.getToViewNode().getPreviousPageTools(),
                (IObservableList) (Object) node.getChilds(), node.getToViewNode().getNextPageTools()});
        } else if (pTarget instanceof DataNavigationItem)
        {
            IObservableList hList = null;
            IObservableList lList =  null;
            
            // The references list is used only when references are shown and the item has a
            // non-null child list.
            if( mOutlineView.isReferencesDisplayed() )
            {
                final java.util.List<?> list = ((DataNavigationItem) pTarget).getChilds();
                if( list != null )
                {
                    hList = Observables.staticObservableList( list );
                }
            }
            
            // Lineage applies only to data row items, and only when lineage is shown.
            if( mOutlineView.isLineageDisplayed() && pTarget instanceof UIDataRowItem )
            {
                final java.util.List<UIGenericNavigationItem> lineageList = ((UIDataRowItem) pTarget).getLineageChilds();
                if( lineageList != null )
                {
                    lList = Observables.staticObservableList( lineageList );
                }
            }
            
            // If neither list was built, lList is null and so is the result. For example, with
            // references hidden and a non-row item, both stay null and null is returned.
            if( hList == null )
            {
                return lList;
            }
            else if( lList == null )
            {
                return hList;
            }
            else
            {
                // With both lists present, references come before lineage.
                return new MultiList( new IObservableList[] {hList, lList});
            }
        } else
        {
            // Any other element type gets no child observable.
            return null;
        }
    }
}
