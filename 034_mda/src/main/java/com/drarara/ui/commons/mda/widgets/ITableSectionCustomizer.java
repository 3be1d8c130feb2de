package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.util.lang.Pair;
import com.drarara.ui.commons.util.old.actions.AbstractAction;

import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ViewerColumn;

/**
 * 
 * Interface used to customize UIComponentTableSection.
 * 
 *
 */
public interface ITableSectionCustomizer
{

    /**
     * 
     * Allows user to customize the {@link ColumnViewer}.
     * 
     * @param pColumnViewer
     *            the table viewer to customize.
     */
    void customizeTableViewer(final ColumnViewer pColumnViewer);

    /**
     * 
     * Allows user to customize a column of the viewer. If the column does not need to be customized, the user
     * can return <code>null</code>, this will lead UIComponentTableSection to use the default column presenter.
     * 
     * @param pComp
     *            the MDAUIComponentContext instance.
     * @param pComponentDef
     *            the UIComponentTableSectionDef instance.
     * @param pColumnViewer
     *            the ColumnViewer instance.
     * @param pViewerColumn
     *            the ViewerColumn instance.
     * @return the {@link ColumnCustomizer} to use for the column, or <code>null</code>.
     * 
     */
    ColumnCustomizer customizeColumn(final MDAUIComponentContext pComp,
            final UIComponentDef pComponentDef,
            final ColumnViewer pColumnViewer,
            final ViewerColumn pViewerColumn);

    /**
     * 
     * Allows user to manage if its viewer content should be sorted on observable update, or no.
     * 
     * @return <code>true</code> if the viewer's contents must be sorted when observable updates.
     */
    boolean isSortOnUpdate();

    /**
     * Create popup menu actions for viewer.
     * <p>
     * 
     * @return actions to add to viewer in menu. key is menuId, usually a property path. Null will be returned.
     */
    default List<Pair<String, AbstractAction>> getPopupActions()
    {
        // A null result means no popup actions are added.
        return null;
    }

    /**
     * Return listener for double clicks, null if not supported.
     * 
     * @return the listener
     */
    default IDoubleClickListener getDoubleClickListener()
    {
        // A null result means double clicks are not handled.
        return null;
    }
}
