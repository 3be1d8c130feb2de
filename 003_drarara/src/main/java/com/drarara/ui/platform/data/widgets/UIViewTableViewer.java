/*
 * Builds a paged table for one view's rows. A top bar holds filter, sort, column-chooser, autofit
 * and export buttons on the left, a pagination label, and previous/next buttons on the right; the
 * table's columns come from the table layout definition. createContent must run before doSetInput,
 * because createContent builds the widgets, the observables and (inside createLeftToolbarItems)
 * the TableViewerHelper that every button listener and doSetInput use to reach the current view
 * item. doSetInput binds the label text and the paging buttons' enabled state to bean properties
 * of the input, passes the input to the helper, then sets filter support and export enablement. A
 * header click stores the new sort under the view item's preference key before re-sorting the view
 * item, and dispose releases the observables and the table before the superclass.
 */
package com.drarara.ui.platform.data.widgets;

import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.ui.IUITableColumn;
import com.drarara.mdm.runtime.model.ui.IUITableLayout;
import com.drarara.platform.data.core.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.ui.commons.util.images.CommonIcons;
import com.drarara.ui.commons.util.widgets.AbstractUIComponentViewer;
import com.drarara.ui.platform.data.DatabenchUtil;
import com.drarara.ui.platform.data.export.ExportDataDialog;
import com.drarara.ui.platform.data.i18n.Messages;
import com.drarara.ui.platform.data.images.DataIcons;
import com.drarara.ui.platform.data.jfaceproviders.item.UIDataRowItem;
import com.drarara.ui.platform.data.jfaceproviders.item.UIViewItem;
import com.drarara.ui.platform.data.jfaceproviders.label.DataRowTableLabelProvider;
import com.drarara.ui.platform.data.preferences.DataPreferenceHelper;
import com.drarara.ui.platform.data.widgets.query.FilterMenuContributionItem;
import com.drarara.ui.platform.data.wizards.CustomizeTableColumnsWizard;
import com.drarara.ui.platform.data.wizards.OrderByCriteriaWizard;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.databinding.beans.BeansObservables;
import org.eclipse.core.databinding.beans.PojoObservables;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.databinding.swt.SWTObservables;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * UI Table viewer for rendering the data of a view
 */
public class UIViewTableViewer extends AbstractUIComponentViewer<IUITableLayout, UIViewItem> {

    /**
     * Bean property name observed on the previous/next ToolItems, so bindings made in doSetInput
     * can switch the buttons on and off.
     */
    private static final String PROP_ENABLED = "enabled";


    /**
     * Assigned in createLeftToolbarItems, not in the constructor; listeners, doSetInput and
     * shouldEnableExportData all dereference it, so it stays null until createContent has run.
     */
    private TableViewerHelper mTableViewerHelper;

    /**
     * Observes the pagination label's text; doSetInput binds it to a computed string built from
     * the input's page indexes and row count.
     */
    private IObservableValue mPaginationInfoLabelObservable;

    /**
     * Enabled state of the previous-page button, bound in doSetInput to the input's
     * hasPreviousPage property.
     */
    private IObservableValue mHasPreviousObservable;

    /**
     * Enabled state of the next-page button, bound in doSetInput to the input's hasNextPage
     * property.
     */
    private IObservableValue mHasNextObservable;

    private TableViewer mTableViewer;

    private Label mPaginationInfoLabel;

    private Composite mTopComposite;

    private Composite mGlobalComposite;
    /**
     * When true, the table's height hint covers one page of rows instead of the parent's client
     * area.
     */
    private boolean mPack;

    private FilterMenuContributionItem mFilterMenuContributionItem;
    private ToolItem mExportDataToolItem;

    protected UIViewTableViewer(DataUIComponentContext pConfig, IUITableLayout pComponentDef, boolean pPack) {
        super(pConfig, pComponentDef);
        mPack = pPack;
    }

    @Override
    public void createContent(Composite pParent) {

        // Supplies the localized header text and tooltip of each column in the loop below.
        IRuntimeLabelProvider labelProvider = mComponentDef.getModel().getLabelProvider();

        mGlobalComposite = getContext().createComposite(pParent);
        // Zero margins and spacing keep the top bar and the table flush against each other and the
        // parent.
        GridLayoutFactory.fillDefaults().margins(0, 0).spacing(0, 0).applyTo(mGlobalComposite);
        mGlobalComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        mTopComposite = new Composite(mGlobalComposite, SWT.NONE);
        mTopComposite.setData(RWT.CUSTOM_VARIANT, "data-editor");
        GridLayout topCompositeLayout = new GridLayout();
        // Three columns, filled in creation order: left toolbar, pagination label composite, right
        // toolbar.
        topCompositeLayout.numColumns = 3;
        topCompositeLayout.marginLeft = 0;
        topCompositeLayout.marginWidth = 0;
        topCompositeLayout.marginRight = 5;
        topCompositeLayout.marginHeight = 1;
        mTopComposite.setLayout(topCompositeLayout);
        mTopComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        ToolBar leftToolBar = new ToolBar(mTopComposite, SWT.FLAT | SWT.HORIZONTAL);
        // The left toolbar grabs the spare horizontal space, which pushes the label and the paging
        // buttons to the right edge.
        GridDataFactory.fillDefaults().grab(true, false).indent(3, 0).applyTo(leftToolBar);
        leftToolBar.setData(RWT.CUSTOM_VARIANT, "data-editor");

        Composite paginationLabelComposite = new Composite(mTopComposite, SWT.NONE);
        paginationLabelComposite.setData(RWT.CUSTOM_VARIANT, "data-editor");

        GridLayout paginationLabelCompLayout = new GridLayout();
        paginationLabelCompLayout.marginTop = 0;
        paginationLabelCompLayout.marginBottom = 0;
        paginationLabelComposite.setLayout(paginationLabelCompLayout);

        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END, SWT.FILL, false, false);
        paginationLabelComposite.setLayoutData(data);

        mPaginationInfoLabel = new Label(paginationLabelComposite, SWT.RIGHT);
        // Placeholder text, shown until doSetInput binds the computed pagination string.
        mPaginationInfoLabel.setText("XXXXXXXXXXXXXXXXXXXXXXXXXXXXX - XX (XXXXXXXX)");
        GridDataFactory.fillDefaults().hint(200, SWT.DEFAULT).align(SWT.RIGHT, SWT.CENTER).grab(true, true).applyTo(mPaginationInfoLabel);
        // Kept in a field so doSetInput can bind it; dispose releases it.
        mPaginationInfoLabelObservable = SWTObservables.observeText(mPaginationInfoLabel);
        mPaginationInfoLabel.setData(RWT.CUSTOM_VARIANT, "data-editor");


        ToolBar rightToolBar = new ToolBar(mTopComposite, SWT.FLAT | SWT.HORIZONTAL);
        rightToolBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        rightToolBar.setData(RWT.CUSTOM_VARIANT, "data-editor");

        ToolItem itemPagePrevious = new ToolItem(rightToolBar, SWT.PUSH);
        itemPagePrevious.setImage(CommonIcons.PREVIOUSPAGE.getImage());
        itemPagePrevious.setToolTipText(Messages.getString("UIViewTableViewer_PreviousPage", RWT.getLocale()));
        itemPagePrevious.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                // Paging is delegated to the view item the helper currently holds, so this works
                // only after doSetInput has set an input.
                mTableViewerHelper.getCurrentViewItem().previousPage();
            }
        });
        // The button starts enabled until doSetInput binds this observable to hasPreviousPage.
        mHasPreviousObservable = PojoObservables.observeValue(itemPagePrevious, PROP_ENABLED);

        ToolItem itemPageNext = new ToolItem(rightToolBar, SWT.PUSH);
        itemPageNext.setImage(CommonIcons.NEXTPAGE.getImage());
        itemPageNext.setToolTipText(Messages.getString("UIViewTableViewer_NextPage", RWT.getLocale()));
        itemPageNext.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                mTableViewerHelper.getCurrentViewItem().nextPage();
            }
        });
        mHasNextObservable = PojoObservables.observeValue(itemPageNext, PROP_ENABLED);


        Table table = getContext().createTable(mGlobalComposite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        Rectangle clientArea = mGlobalComposite.getClientArea();
        layoutData.widthHint = clientArea.width;
        if (mPack) {
            // One row more than the page size; for example, a page size of 50 gives a height of 51
            // item heights.
            layoutData.heightHint = table.getItemHeight() * (UIViewItem.getPageSize() + 1);
        } else {
            layoutData.heightHint = clientArea.height;
        }
        table.setLayoutData(layoutData);
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        mTableViewer = new TableViewer(table);

        List<IUITableColumn> displayedAttributes = mComponentDef.getTableColumns();

        // Position of the column being built, passed to LongTextEditingSupport; it advances for
        // every column, including ones that get no editing support.
        int index = 0;
        for (IUITableColumn col : displayedAttributes) {
            TableViewerColumn column = new TableViewerColumn(mTableViewer, SWT.NONE);
            column.getColumn().setText(labelProvider.getLabel(col, getContext().getLocale()));
            String description = labelProvider.getDescription(col, getContext().getLocale());
            // A missing description becomes an empty tooltip rather than a null one.
            if (description == null) {
                description = "";
            }
            column.getColumn().setToolTipText(description);
            column.getColumn().setResizable(true);
            column.getColumn().setMoveable(false);
            if (col.isSortSupported()) {
                column.getColumn().addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        // Toggle rule: if the stored sort is exactly one criterion on this column,
                        // its direction is flipped; in every other case (no stored sort, several
                        // criteria, or another column) the sort starts ascending on this column.
                        // For example, a stored [price ascending] followed by a click on price
                        // gives price descending, while a click on name gives name ascending.
                        OrderByCriteria criteria = null;
                        List<OrderByCriteria> currentOrderBy =
                                DataPreferenceHelper.loadSorting(mTableViewerHelper.getCurrentViewItem().getSortPrefKey());
                        if (currentOrderBy.size() == 1) {
                            OrderByCriteria attribute = currentOrderBy.get(0);
                            if (attribute.getExpression().equals(col.getAttributeQualifiedName())) {
                                criteria = new OrderByCriteria(attribute.getExpression(), !attribute.isDescending());
                            }
                        }

                        if (criteria == null) {
                            criteria = OrderByCriteria.asc(col.getAttributeQualifiedName());
                        }

                        // The new sort holds a single criterion and replaces the whole stored
                        // sort; it is saved before the view item sorts, so the preference and the
                        // displayed order match.
                        List<OrderByCriteria> newSort = new ArrayList<>(Arrays.asList(criteria));
                        DataPreferenceHelper.storeSorting(mTableViewerHelper.getCurrentViewItem().getSortPrefKey(), newSort);
                        mTableViewerHelper.getCurrentViewItem().sort(newSort);
                    }
                });
            }

            // Only BINARY and LONG_TEXT columns get editing support; BinaryEditingSupport receives
            // null where the long-text support receives the column index.
            switch (col.getViewAttribute().getDataTypeInfo().getLogicalType()) {
                case BINARY:
                    column.setEditingSupport(new BinaryEditingSupport(mTableViewer, col.getViewAttribute().getName(), null));
                    break;
                case LONG_TEXT:
                    column.setEditingSupport(new LongTextEditingSupport(mTableViewer, col.getViewAttribute().getName(), index));
                    break;
                default:
                    // do nothing
                    break;
            }

            index++;
        }

        // The content provider takes an observable list as input, and the label provider formats
        // each row using the same column list that built the headers.
        mTableViewer.setContentProvider(new ObservableListContentProvider());
        mTableViewer.setLabelProvider(new DataRowTableLabelProvider(displayedAttributes, getContext().getLocale()));
        mTableViewer.addDoubleClickListener(new IDoubleClickListener() {

            @Override
            public void doubleClick(DoubleClickEvent pEvent) {
                // Only the first selected element is opened, even when several rows are selected
                // in this multi-select table.
                Object firstSelectedItem = ((StructuredSelection) pEvent.getSelection()).getFirstElement();
                if (firstSelectedItem != null) {
                    DatabenchUtil.openEditorPage(firstSelectedItem, getContext().getPage());
                }
            }
        });
        // Runs after mTableViewer exists, because this call creates the TableViewerHelper around
        // it.
        createLeftToolbarItems(leftToolBar, displayedAttributes);

        MenuManager menuManager = new MenuManager();
        // The menu is emptied each time it is shown, so its items are filled again from
        // contributions for the current selection.
        menuManager.setRemoveAllWhenShown(true);
        mTableViewer.getControl().setMenu(menuManager.createContextMenu(mTableViewer.getControl()));
        // Registers the menu with the site under this id, with the table viewer as its selection
        // provider.
        getContext().getSite().registerContextMenu("com.drarara.popup.edit", menuManager, mTableViewer);
    }

    private void createLeftToolbarItems(ToolBar toolBar, List<IUITableColumn> displayedAttributes) {
        // The filter drop-down is the first item on the left toolbar, and it gets its filter
        // support in doSetInput.
        mFilterMenuContributionItem = new FilterMenuContributionItem(toolBar.getShell());
        mFilterMenuContributionItem.fill(toolBar, SWT.NONE);

        ToolItem itemSort = new ToolItem(toolBar, SWT.PUSH);
        itemSort.setImage(CommonIcons.SORT.getImage());
        itemSort.setToolTipText(Messages.getString("UIViewTableViewer_CustomSort", RWT.getLocale()));
        // Custom sort is disabled when the layout defines no columns.
        itemSort.setEnabled(!displayedAttributes.isEmpty());
        itemSort.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                OrderByCriteriaWizard wizard = new OrderByCriteriaWizard(displayedAttributes, mTableViewerHelper, getContext().getDataAccessContext());
                WizardDialog dlg = new WizardDialog(getContext().getShell(), wizard);
                dlg.open();
            }
        });

        ToolItem itemColChooser = new ToolItem(toolBar, SWT.PUSH);
        itemColChooser.setImage(CommonIcons.COLUMNCHOOSER.getImage());
        itemColChooser.setToolTipText(Messages.getString("UIViewTableViewer_ColumnChooser", RWT.getLocale()));
        itemColChooser.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                CustomizeTableColumnsWizard wizard =
                        new CustomizeTableColumnsWizard(mTableViewerHelper, mComponentDef, getContext().getDataAccessContext());
                WizardDialog dlg = new WizardDialog(getContext().getShell(), wizard);
                dlg.open();
            }
        });

        final ToolItem itemAutofit = new ToolItem(toolBar, SWT.CHECK);
        // The helper is created here, before the autofit item is configured, and receives that
        // item together with the table viewer and the editor.
        mTableViewerHelper = new TableViewerHelper(mTableViewer, itemAutofit, getContext().getEditor());
        itemAutofit.setImage(CommonIcons.AUTOFIT.getImage());
        itemAutofit.setToolTipText(Messages.getString("UIViewTableViewer_Autofit", RWT.getLocale()));
        // Autofit starts checked, and the listener acts only when the item becomes checked;
        // unchecking it leaves the current column widths in place.
        itemAutofit.setSelection(true);
        itemAutofit.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                if (itemAutofit.getSelection()) {
                    mTableViewerHelper.autofitColumnWidth();
                }
            }
        });
        mExportDataToolItem = new ToolItem(toolBar, SWT.PUSH);
        mExportDataToolItem.setImage(DataIcons.DATA_EXPORT.getImage());
        mExportDataToolItem.setToolTipText(Messages.getString("UIViewTableViewer_ExportData", RWT.getLocale()));
        mExportDataToolItem.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent pE) {
                UIViewItem viewItem = mTableViewerHelper.getCurrentViewItem();
                // Each selected element is cast to UIDataRowItem and unwrapped to its IDataRow, so
                // the export gets the data rows and not the UI wrappers.
                IStructuredSelection sel = (IStructuredSelection) mTableViewer.getSelection();
                List<IDataRow> selectedDataRows = new ArrayList<>();
                for (Object uiDataRow : sel.toArray()) {
                    selectedDataRows.add(((UIDataRowItem) uiDataRow).getObjectToDisplay());
                }
                // The dialog receives the current page's rows, the selected rows and the total row
                // count, so it can offer each scope; the last argument is passed as null.
                ExportDataDialog dlg = new ExportDataDialog(getControl().getShell(), viewItem.getEditorTitle(), viewItem.getDataManager(),
                        viewItem.getQuery(), viewItem.getDataPage().getRows(), selectedDataRows, viewItem.getTotalRowCount(), null);
                dlg.open();
            }
        });
        // Packs the toolbar so it is sized to the items added above.
        toolBar.pack();
    }

    /**
     * True only when the security provider allows export of this view and the current page has at
     * least one row; it is called only from doSetInput.
     */
    private boolean shouldEnableExportData() {
        if (getContext().getDataAccessModelSecurityProvider().isExportAuthorized(mComponentDef.getView()) && !mTableViewerHelper.getCurrentViewItem().getDataPage().getRows().isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    protected void doSetInput(final UIViewItem pInput) {
        // Bean observables on the input; the four read inside the computed value below make it
        // recompute when any of them changes.
        final IObservableValue startIndexObs = BeansObservables.observeValue(pInput, "startPageIndex");
        final IObservableValue endIndexObs = BeansObservables.observeValue(pInput, "endPageIndex");
        final IObservableValue totalRowObs = BeansObservables.observeValue(pInput, "totalRowCount");
        final IObservableValue filteredObs = BeansObservables.observeValue(pInput, "filtered");

        // Unfiltered example: start 1, end 50 and total 120 give "1 - 50 (120) ", with a trailing
        // space; when filtered, the same three values fill the localized filtered message instead.
        final ComputedValue computedPaginationLabel = new ComputedValue() {
            @Override
            protected Object calculate() {
                Boolean filtered = (Boolean) filteredObs.getValue();
                if (filtered) {
                    return Messages.getString("UIViewTableViewer_FilteredMessage", RWT.getLocale(), startIndexObs.getValue(), endIndexObs.getValue(), totalRowObs.getValue());
                }
                return MessageFormat.format("{0} - {1} ({2}) ", startIndexObs.getValue(), endIndexObs.getValue(), totalRowObs.getValue());
            }
        };

        bindValue(mPaginationInfoLabelObservable, computedPaginationLabel);
        // The paging buttons follow the input's hasNextPage and hasPreviousPage properties from
        // now on.
        bindValue(mHasNextObservable, BeansObservables.observeValue(pInput, "hasNextPage"));
        bindValue(mHasPreviousObservable, BeansObservables.observeValue(pInput, "hasPreviousPage"));
        // The input must reach the helper before its current view item is read below for filter
        // support and export enablement.
        mTableViewerHelper.setInput(pInput);
        setAsCurrentSelectionProvider();
        mFilterMenuContributionItem.setFiltersSupport(mTableViewerHelper.getCurrentViewItem().getFiltersSupport());
        // Scopes are switched on for the filter menu each time a new input is set.
        mFilterMenuContributionItem.setUseScopes(true);
        mExportDataToolItem.setEnabled(shouldEnableExportData());

    }

    @Override
    public void setAsCurrentSelectionProvider() {
        // Makes this table the editor's current selection provider.
        getContext().getEditor().setCurrentSelectionProvider(mTableViewer);
    }

    @Override
    public Control getControl() {
        return mGlobalComposite;
    }

    @Override
    public void dispose() {
        // The three widget observables created in createContent are disposed before the table and
        // before the superclass tears down the rest.
        mPaginationInfoLabelObservable.dispose();
        mHasPreviousObservable.dispose();
        mHasNextObservable.dispose();
        mTableViewer.getTable().dispose();
        super.dispose();
    }

    @Override
    protected OldDataUICompContextWithEditor getContext() {
        return (OldDataUICompContextWithEditor) super.getContext();
    }
}
