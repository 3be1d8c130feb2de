/*
 * Tells the databinding tree how to walk up and whether a node can expand. Data navigation items
 * and move-page action items report their own parent, and every other element reports none. Action
 * items are always leaves. Every other element is reported as having children, so whether it
 * really has any is left to the observable factory.
 */
package com.drarara.ui.platform.data.databinding;

import com.drarara.ui.commons.util.jfaceproviders.items.ActionItem;
import com.drarara.ui.platform.data.jfaceproviders.item.DataNavigationItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIMovePageActionItem;

import org.eclipse.jface.databinding.viewers.TreeStructureAdvisor;

/**
 * The structure advisor providing bindable tree structure to the {@link DataHierarchyTree data hierarchy tree}.
 * <p>
 */
public class HierarchyTreeStructureAdvisor extends TreeStructureAdvisor
{
    @Override
    public Object getParent(Object pElement)
    {
        if (pElement instanceof DataNavigationItem)
        {
            return ((DataNavigationItem) pElement).getParent();
        } else if (pElement instanceof UIMovePageActionItem)
        {
            return ((UIMovePageActionItem) pElement).getParent();
        } else
        {
            return null;
        }
    }

    @Override
    public Boolean hasChildren(Object pElement)
    {
        if (pElement instanceof ActionItem)
        {
            return Boolean.FALSE;
        } else
        {
            return Boolean.TRUE;
        }
    }
}
