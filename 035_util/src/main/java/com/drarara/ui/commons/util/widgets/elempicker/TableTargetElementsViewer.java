/*
 * Shows a target list in a two-column table whose label provider can be built from a plain
 * ILabelProvider. setTargetList and createContent may come in either order: whichever runs second
 * sets the list as the table input, and once the table exists setTargetList also moves
 * targetListChangeListner from the previous list to the new one. Title, label provider and width
 * are read only in createContent, so they must be set first; the selection and double-click
 * methods pass straight to the table viewer.
 */
package com.drarara.ui.commons.util.widgets.elempicker;

import org.eclipse.core.databinding.observable.list.IListChangeListener;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.databinding.viewers.ObservableListContentProvider;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;

/**
 * Target viewer for the element picker, showing the target list in a table.
 * 
 */
public class TableTargetElementsViewer implements ITargetElementListViewer {

    /**
     * Shown above the table followed by a colon; unset it appears as "null:".
     */
    private String title;

    /**
     * Null until createContent; protected so subclasses can reach the viewer.
     */
    protected TableViewer tableViewer;

    /** Display label provider */
    private IBaseLabelProvider tableLabelProvider;

    /**
     * Live list bound as the table input; ObservableListContentProvider reflects its changes in
     * the rows.
     */
    private IObservableList targetList;

    private IListChangeListener targetListChangeListner;

    /**
     * This and the other selection and double-click methods delegate to tableViewer, so calling
     * them before createContent throws a NullPointerException.
     */
    public void addSelectionChangedListener(ISelectionChangedListener pListener) {
        this.tableViewer.addSelectionChangedListener(pListener);
    }

    public ISelection getSelection() {
        return this.tableViewer.getSelection();
    }

    public void removeSelectionChangedListener(ISelectionChangedListener pListener) {
        this.tableViewer.removeSelectionChangedListener(pListener);
    }

    public void setSelection(ISelection pSelection) {
        this.tableViewer.setSelection(pSelection);
    }

    /**
     * Before createContent this only stores the list. Afterwards the old list loses the listener,
     * the table switches input and the new list gains the listener; a null argument then fails at
     * addListChangeListener.
     */
    public void setTargetList(IObservableList pTargetWritableList) {
        final IObservableList oldTargetList = this.targetList;
        this.targetList = pTargetWritableList;

        if (this.tableViewer != null) {
            if (oldTargetList != null) {
                oldTargetList.removeListChangeListener(this.targetListChangeListner);
            }

            this.tableViewer.setInput(this.targetList);
            this.targetList.addListChangeListener(this.targetListChangeListner);
        }
    }

    /**
     * Uses the same layout as the source side: a fixed 16-pixel icon column and a name column
     * filling the rest, with the width hint taken from getWidth, so a subclass overriding it
     * changes the preferred width.
     */
    @Override
    public Control createContent(Composite pContainer) {

        final Composite viewerComposite = new Composite(pContainer, SWT.NONE);
        final GridLayout gridLayout = new GridLayout(1, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        viewerComposite.setLayout(gridLayout);

        final Label sourceLabel = new Label(viewerComposite, SWT.LEFT);
        sourceLabel.setText(this.title + ":");
        sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        final Composite tableComposite = new Composite(viewerComposite, SWT.NONE);
        final GridData sourceTableLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        sourceTableLayoutData.heightHint = 200;
        sourceTableLayoutData.widthHint = this.getWidth();

        tableComposite.setLayoutData(sourceTableLayoutData);
        final TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableComposite.setLayout(tableColumnLayout);

        final Table table = new Table(tableComposite, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        table.setHeaderVisible(false);
        table.setLinesVisible(false);

        this.tableViewer = new TableViewer(table);

        final TableViewerColumn iconColumn = new TableViewerColumn(this.tableViewer, SWT.NONE);
        tableColumnLayout.setColumnData(iconColumn.getColumn(), new ColumnPixelData(16, false, true));

        final TableViewerColumn nameCol = new TableViewerColumn(this.tableViewer, SWT.NONE);
        tableColumnLayout.setColumnData(nameCol.getColumn(), new ColumnWeightData(100, false));

        this.tableViewer.setContentProvider(new ObservableListContentProvider());
        this.tableViewer.setLabelProvider(this.tableLabelProvider);
        // targetList may still be null here; a later setTargetList supplies it.
        this.tableViewer.setInput(this.targetList);

        return viewerComposite;
    }

    public void addDoubleClickListener(IDoubleClickListener pIDoubleClickListener) {
        this.tableViewer.addDoubleClickListener(pIDoubleClickListener);
    }

    @Override
    public void removeDoubleClickListener(IDoubleClickListener pListener) {
        this.tableViewer.removeDoubleClickListener(pListener);
    }

    public void setTitle(String pTitle) {
        this.title = pTitle;
    }

    /**
     * Wraps a single-column provider so column 0 shows its image and column 1 its text.
     */
    @Override
    public void setInternalLabelProvider(ILabelProvider pLabelProvider) {
        this.setLabelProvider(createTableLabelProvider(pLabelProvider));
    }

    /**
     * Only stored; must be set before createContent to reach the table.
     */
    public void setLabelProvider(ITableLabelProvider pTableLabelProvider) {
        this.tableLabelProvider = pTableLabelProvider;
    }

    private static ITableLabelProvider createTableLabelProvider(ILabelProvider pLblProvider) {
        return new TableLabelProviderBridge(pLblProvider);
    }

    /**
     * Maps columns by index: column 0 gets only the image, column 1 only the text, and any other
     * index gets null for both, matching the icon and name columns built in createContent.
     * Listener registration is forwarded to the wrapped provider, so its change notifications
     * reach the viewer.
     */
    public static class TableLabelProviderBridge extends LabelProvider implements ITableLabelProvider {

        // Wrapped label provider
        private ILabelProvider mLabelProvider;

        public TableLabelProviderBridge(ILabelProvider pLblProvider) {
            this.mLabelProvider = pLblProvider;
        }

        public Image getColumnImage(Object pElement, int pColumnIndex) {
            if (pColumnIndex == 0) {
                return this.mLabelProvider.getImage(pElement);
            }
            return null;
        }

        public String getColumnText(Object pElement, int pColumnIndex) {
            if (pColumnIndex == 1) {
                return this.mLabelProvider.getText(pElement);
            }
            return null;
        }

        public void addListener(ILabelProviderListener pListener) {
            this.mLabelProvider.addListener(pListener);
        }

        public void removeListener(ILabelProviderListener pListener) {
            this.mLabelProvider.removeListener(pListener);
        }
    }

    /**
     * Width hint in pixels for the table, read once in createContent.
     */
    @Override
    public int getWidth() {
        return 150;
    }

}
