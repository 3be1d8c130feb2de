/*
 * Creates viewer columns from column definitions and, for select-expression definitions, adds
 * in-place editing chosen by the attribute's logical type and the column's display type, a sort
 * listener tied to the paginated query manager, and a label provider. The base factory builds each
 * column first and this class then decorates it, so definitions of any other kind pass through as
 * the base factory made them.
 */
package com.drarara.ui.platform.data.widgets.query;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.ui.commons.util.widgets.columnviewer.AbstractViewerColFactory;
import com.drarara.ui.commons.util.widgets.columnviewer.ColumnViewerUtil;
import com.drarara.ui.commons.util.widgets.columnviewer.IViewerColumnDef;
import com.drarara.ui.platform.data.widgets.BinaryEditingSupport;
import com.drarara.ui.platform.data.widgets.ImageEditingSupport;
import com.drarara.ui.platform.data.widgets.LongTextEditingSupport;
import com.drarara.ui.platform.data.widgets.URLEditingSupport;

import java.util.Locale;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.rap.rwt.RWT;

/**
 * Specialized {@link AbstractViewerColFactory} that handle the edition of {@link ISelectExprColumnDef}
 *
 */
public class SelectExprViewerColFactory extends AbstractViewerColFactory {
    /**
     * Handed to each SortOnColumnListener this factory creates; nothing else in this class uses
     * it.
     */
    private PaginatedQueryManager mQueryManager;

    /**
     * Instantiates a new select expr viewer col factory.
     *
     * @param pQueryManager
     *            the manager used for sorting
     */
    public SelectExprViewerColFactory(PaginatedQueryManager pQueryManager) {
        super();
        mQueryManager = pQueryManager;
    }

    /**
     * Declared final; subclasses change how cells render by overriding createLabelProvider
     * instead.
     */
    @Override
    public final ViewerColumn createViewerColumn(IViewerColumnDef pColumnDef, ColumnViewer pColumnViewer, Locale pLocale,
            int pColumnIndex) {
        ViewerColumn viewerColumn = super.createViewerColumn(pColumnDef, pColumnViewer, pLocale, pColumnIndex);

        // Definitions that are not ISelectExprColumnDef get no editing, sorting or label provider
        // added here.
        if (pColumnDef instanceof ISelectExprColumnDef) {
            ISelectExprColumnDef exprColDEf = (ISelectExprColumnDef) pColumnDef;

            // Editing support needs a view attribute; a column with no attribute gets no editing
            // support here but can still be sorted and labelled.
            if (exprColDEf.getViewAttribute() != null) {

                IViewAttribute<? extends IAttribute> viewAttr = exprColDEf.getViewAttribute();

                // The editor is chosen by logical type first and display type second; a pair not
                // listed, such as BINARY with any display type other than SLF, EMC or IMG, gets no
                // editing support.
                switch (viewAttr.getLogicalType()) {
                    case BINARY:
                        // SLF, EMC and IMG all share the binary editor for binary data.
                        switch (pColumnDef.getDisplayType()) {
                            case SLF:
                            case EMC:
                            case IMG:

                                viewerColumn.setEditingSupport(new BinaryEditingSupport(pColumnViewer, viewAttr.getName(),
                                        pColumnDef.getColumnLabel(RWT.getLocale())));
                                break;

                            default:
                                break;
                        }
                        break;
                    case LONG_TEXT:
                        // Among LONG_TEXT display types only HYP stays without an editor, because
                        // the default branch falls back to the long-text editor.
                        switch (pColumnDef.getDisplayType()) {
                            case EMC:
                                viewerColumn.setEditingSupport(new BinaryEditingSupport(pColumnViewer, viewAttr.getName(),
                                        pColumnDef.getColumnLabel(RWT.getLocale())));
                                break;
                            case EMU:
                                viewerColumn.setEditingSupport(new URLEditingSupport(pColumnViewer, viewAttr.getName(),
                                        pColumnDef.getColumnLabel(RWT.getLocale())));
                                break;

                            case HYP:
                                break;

                            case IMG:
                                // The image editor takes no column label, unlike the binary and
                                // URL editors.
                                viewerColumn.setEditingSupport(new ImageEditingSupport(pColumnViewer, viewAttr.getName()));
                                break;

                            default:
                                // Only the long-text editor receives the column index.
                                viewerColumn.setEditingSupport(
                                        new LongTextEditingSupport(pColumnViewer, viewAttr.getName(), pColumnIndex));
                        }
                        break;
                    case STRING:
                        // For STRING only EMC, EMU, IMG and MLF get an editor; every other display
                        // type leaves the column without one, unlike LONG_TEXT whose fallback is
                        // the long-text editor.
                        switch (pColumnDef.getDisplayType()) {
                            case EMC:
                                viewerColumn.setEditingSupport(new BinaryEditingSupport(pColumnViewer, viewAttr.getName(),
                                        pColumnDef.getColumnLabel(RWT.getLocale())));
                                break;

                            case EMU:

                                viewerColumn.setEditingSupport(new URLEditingSupport(pColumnViewer, viewAttr.getName(),
                                        pColumnDef.getColumnLabel(RWT.getLocale())));
                                break;

                            case IMG:
                                viewerColumn.setEditingSupport(new ImageEditingSupport(pColumnViewer, viewAttr.getName()));
                                break;

                            case MLF:
                                viewerColumn.setEditingSupport(
                                        new LongTextEditingSupport(pColumnViewer, viewAttr.getName(), pColumnIndex));
                                break;

                            default:
                                break;
                        }
                        break;

                    // Logical types other than BINARY, LONG_TEXT and STRING never get editing
                    // support here.
                    default:
                        break;
                }
            }

            // Only columns that define a sort expression become sortable; the listener is given
            // the query manager and that expression.
            if (exprColDEf.getSortExpression() != null) {
                ColumnViewerUtil.addSelectionListener(viewerColumn,
                        new SortOnColumnListener(mQueryManager, exprColDEf.getSortExpression()));
            }

            // Set for every select-expression column, whether or not it has a view attribute or a
            // sort expression.
            viewerColumn.setLabelProvider(createLabelProvider(exprColDEf));
        }
        return viewerColumn;
    }

    /**
     * Creates the column label provider for given column definition.
     *
     * @param pExprColDEf
     *            the column definition
     *
     * @return the column label provider
     */
    protected CellLabelProvider createLabelProvider(ISelectExprColumnDef pExprColDEf) {
        // Passes the expression, display type and the definition's height and width; override to
        // render cells differently.
        return new DefaultSelectExprColumnLabelProvider(pExprColDEf.getDataAccessExpression(),
                pExprColDEf.getDisplayType(), pExprColDEf.getHeight(), pExprColDEf.getWidth());
    }

}
