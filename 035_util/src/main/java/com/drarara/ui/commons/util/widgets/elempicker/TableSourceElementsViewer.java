/*
 * Shows a picker's pool of candidate elements in a two-column table and keeps that pool in step
 * with a target list. setAllElements copies the full element list, drops entries tied to the
 * target through the converter, sorts the copy with the comparator and refills
 * availableElementList, which createContent binds as the table input. targetListUpdated then
 * patches that same list for each added or removed target entry instead of rebuilding it. Title,
 * label provider and comparator are read when createContent runs, and the double-click and
 * selection members need the table it creates.
 */
package com.drarara.ui.commons.util.widgets.elempicker;

import com.drarara.ui.commons.util.jface.CTableViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.list.ListChangeEvent;
import org.eclipse.core.databinding.observable.list.ListDiffEntry;
import org.eclipse.core.databinding.observable.list.WritableList;
import org.eclipse.jface.databinding.viewers.IViewerObservableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.databinding.viewers.ViewersObservables;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

/**
 * Source viewer for the element picker.
 * 
 * @param <S> All elements type
 * @param <T> Target list elements type
 * 
 * @navassoc 1 - 1 List
 * 
 */
public class TableSourceElementsViewer<S, T> implements ISourceElementsViewer<S, T> {

    /**
     * Full, unfiltered pool of candidates as last given to setAllElements;
     * updateAvailableElementList copies it before filtering and sorting.
     */
    private List<? extends S> allElements = Collections.emptyList();

    /** Source viewer */
    private TableViewer tableViewer;

    /** Display label provider */
    private IBaseLabelProvider tableLabelProvider;

    /** Title to be displayed above source list */
    private String title;

    /**
     * Filtered, sorted view of allElements that the table shows; because it is observable,
     * clearing or adding to it updates the rows through ObservableListContentProvider.
     */
    private WritableList availableElementList = new WritableList();

    /**
     * Observable list of the rows currently selected in the table; null until createContent runs.
     */
    private IViewerObservableList selection;

    /**
     * Sorts availableElementList on each rebuild and, through the viewer comparator, orders the
     * table rows.
     */
    private Comparator<? super S> elementsComparator;

    private IElementPickerConverter<S, T> elementConverter;

    /**
     * Last target list seen by targetListUpdated; while it is null, rebuilds skip filtering and
     * every element is shown.
     */
    private List<T> targetList = null;

    public TableSourceElementsViewer() {
    }

    /**
     * Only stores the values; nothing is displayed until createContent builds the table.
     */
    public TableSourceElementsViewer(final String pTitle, final Comparator<? super S> pElementsComparator,
            final ITableLabelProvider pTableLabelProvider) {
        this.title = pTitle;
        this.elementsComparator = pElementsComparator;
        this.tableLabelProvider = pTableLabelProvider;

    }

    /**
     * Builds a label over a table with a fixed 16-pixel icon column and a name column taking the
     * remaining width, and binds the table to availableElementList.
     */
    public Control createContent(final Composite pParent) {
        final Composite viewerComposite = new Composite(pParent, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        viewerComposite.setLayout(gridLayout);

        final Label sourceLabel = new Label(viewerComposite, SWT.LEFT);
        // A title that was never set appears as "null:".
        sourceLabel.setText(this.title + ":");
        sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        final Composite tableComposite = new Composite(viewerComposite, SWT.NONE);
        final GridData sourceTableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // These hints give the table a preferred size of 200 by 150 pixels; the grid data still
        // lets it grow with the parent.
        sourceTableLayoutData.heightHint = 200;
        sourceTableLayoutData.widthHint = 150;

        tableComposite.setLayoutData(sourceTableLayoutData);
        final TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableComposite.setLayout(tableColumnLayout);

        final Table table = new Table(tableComposite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        table.setHeaderVisible(false);
        table.setLinesVisible(false);

        this.tableViewer = new CTableViewer(table, true);

        final TableViewerColumn iconColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
        tableColumnLayout.setColumnData(iconColumn.getColumn(), new ColumnPixelData(16, false, true));

        final TableViewerColumn nameCol = new TableViewerColumn(this.tableViewer, SWT.NONE);
        tableColumnLayout.setColumnData(nameCol.getColumn(), new ColumnWeightData(100, false));

        this.tableViewer.setContentProvider(new ObservableListContentProvider());
        this.tableViewer.setLabelProvider(this.tableLabelProvider);
        // The input is the live list, so later rebuilds and patches show up without another
        // setInput call.
        this.tableViewer.setInput(this.availableElementList);

        // Installed only when a comparator exists now; the inner null check makes the viewer fall
        // back to ViewerComparator's default label ordering if setElementsComparator later clears
        // it.
        if (this.elementsComparator != null) {
            tableViewer.setComparator(new ViewerComparator() {
                @Override
                public int compare(Viewer pViewer, Object pE1, Object pE2) {
                    if (elementsComparator != null) {
                        return elementsComparator.compare((S) pE1, (S) pE2);
                    } else {
                        return super.compare(pViewer, pE1, pE2);
                    }
                }
            });
        }

        // getSelectedElementsList hands out this observable of the table's multi-selection.
        selection = ViewersObservables.observeMultiSelection(tableViewer);

        return viewerComposite;
    }

    /**
     * Rebuilds the shown list from scratch. For example, with allElements [C, A, B], no target
     * seen yet and an alphabetical comparator, the table ends as [A, B, C].
     */
    private void updateAvailableElementList() {
        // Working on a copy keeps sorting from reordering the caller's list.
        List<S> newAvailableElementList = new ArrayList<S>(allElements);
        if (targetList != null) {
            // elementConverter must be set once a target list has been seen; the list it returns
            // replaces the copy.
            newAvailableElementList = this.elementConverter.filterSourceElements(newAvailableElementList, targetList);
        }

        if (elementsComparator != null) {
            Collections.sort(newAvailableElementList, this.elementsComparator);
        }
        // Clear and addAll fire two separate change events, so listeners briefly see an empty
        // list.
        this.availableElementList.clear();
        this.availableElementList.addAll(newAvailableElementList);
    }

    /**
     * Takes effect only if called before createContent; afterwards the table keeps its earlier
     * provider.
     */
    public void setLabelProvider(IBaseLabelProvider pTableLabelProvider) {
        this.tableLabelProvider = pTableLabelProvider;
    }

    /**
     * tableViewer is null until createContent has run.
     */
    public void addDoubleClickListener(IDoubleClickListener pListener) {
        this.tableViewer.addDoubleClickListener(pListener);
    }

    /**
     * Returns the filtered list shown in the table, not allElements.
     */
    public IObservableList getAllElementsList() {
        return this.availableElementList;
    }

    public void setTitle(final String pTitle) {
        this.title = pTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public List<? extends S> getAllElements() {
        return allElements;
    }

    public void setAllElements(List<? extends S> pAllElements) {
        this.allElements = pAllElements;
        updateAvailableElementList();
    }

    public Comparator<? super S> getElementsComparator() {
        return elementsComparator;
    }

    /**
     * Does not re-sort availableElementList; the new comparator applies at the next setAllElements
     * and, if a viewer comparator was installed, to the table's own ordering.
     */
    public void setElementsComparator(Comparator<? super S> pElementsComparator) {
        this.elementsComparator = pElementsComparator;
    }

    @Override
    public void setElementPickerConverter(IElementPickerConverter<S, T> pElementConverter) {
        this.elementConverter = pElementConverter;
    }

    @Override
    public void targetListUpdated(ListChangeEvent pEvent) {
        // Kept so that later rebuilds in setAllElements filter against it.
        targetList = (List) pEvent.getObservableList();

        // Patches the shown list entry by entry: an added target element goes to
        // filterSourceElements with availableElementList, and a removed one goes to
        // addSourceElements with both allElements and availableElementList.
        for (final ListDiffEntry listDiffEntry : pEvent.diff.getDifferences()) {
            if (listDiffEntry.isAddition()) {
                this.elementConverter.filterSourceElements(this.availableElementList, (T) listDiffEntry.getElement());
            } else {
                this.elementConverter.addSourceElements((List<S>) allElements, this.availableElementList,
                        (T) listDiffEntry.getElement());
            }
        }
    }

    public IObservableList getSelectedElementsList() {
        return selection;
    }

}
