/*
 * Orders sibling rows of the navigation tree by ascending position, comparing two groups or two
 * items; any other element type raises IllegalStateException. Only a change to the position
 * property marks an element for re-sorting.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.platform.md.domain.model.AbstractNavigationGroup;
import com.drarara.platform.md.domain.model.NavigationItem;

import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreePathViewerSorter;
import org.eclipse.jface.viewers.Viewer;

public class AbstractNavigationTreeTableViewerComparator extends TreePathViewerSorter {

    @Override
    public int compare(Viewer viewer, Object e1, Object e2) {
        if (e1 instanceof AbstractNavigationGroup) {
            AbstractNavigationGroup g1 = (AbstractNavigationGroup) e1;
            // The second element is cast to the first one's type, since the factory gives each
            // parent children of a single kind.
            AbstractNavigationGroup g2 = (AbstractNavigationGroup) e2;
            return Integer.compare(g1.getPosition(), g2.getPosition());
        } else if (e1 instanceof NavigationItem) {
            NavigationItem a1 = (NavigationItem) e1;
            NavigationItem a2 = (NavigationItem) e2;
            return Integer.compare(a1.getPosition(), a2.getPosition());
        } else {
            throw new IllegalStateException("AbstractNavigationTreeTableViewerComparator does not handle object of class "
                    + e1.getClass().toString());
        }
    }

    @Override
    public boolean isSorterProperty(TreePath parentPath, Object element, String property) {
        return property.equals( "position" );
    }
}
