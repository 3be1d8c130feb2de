/*
 * Builds an ElementsPicker whose source and target are both tables and whose converter keeps
 * elements unchanged. It then sets titles and comparators, and one shared label provider on both
 * tables. The fields keep typed references to the two viewers handed to the superclass. setInput
 * fills the target list and then the source elements.
 */
package com.drarara.ui.commons.util.widgets.elempicker;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;

/**
 * A picker that allow to choose elements from a source list to a target list.
 * <p>
 * The source is a table, and the target is a table.
 *
 * @param <T> type of elements handled in both lists.
 */
public class DoubleListElementsPicker<T> extends ElementsPicker<T, T> {

    private TableSourceElementsViewer<T, T> mTableSourceElementsViewer;
    private TableTargetElementsViewer mTableTargetElementsViewer;

    public DoubleListElementsPicker(String pSourceTitle, String pTargetTitle,
            Comparator<? super T> pSourceElementsComparator,
            Comparator<? super T> pTargetElementsComparator, ITableLabelProvider pTableLabelProvider) {
        super(new TableSourceElementsViewer<T, T>(), new TableTargetElementsViewer(),
                new SameElementPickerConverter<T>());
        // The casts assume getSourceViewer and getTargetViewer return the viewers passed to super
        // above.
        mTableSourceElementsViewer = (TableSourceElementsViewer<T, T>) getSourceViewer();
        mTableSourceElementsViewer.setTitle(pSourceTitle);
        mTableSourceElementsViewer.setElementsComparator(pSourceElementsComparator);
        mTableSourceElementsViewer.setLabelProvider(pTableLabelProvider);
        mTableTargetElementsViewer = (TableTargetElementsViewer) getTargetViewer();
        mTableTargetElementsViewer.setTitle(pTargetTitle);
        mTableTargetElementsViewer.setLabelProvider(pTableLabelProvider);
        // The target comparator goes through the picker's own setter, while the source comparator
        // is set on its viewer directly.
        setTargetElementsComparator(pTargetElementsComparator);

    }

    public DoubleListElementsPicker(String pSourceTitle, String pTargetTitle,
            Comparator<? super T> pSourceElementsComparator, ITableLabelProvider pTableLabelProvider) {
        // Passes a null target comparator.
        this(pSourceTitle, pTargetTitle, pSourceElementsComparator, null, pTableLabelProvider);
    }

    public void setInput(List<? extends T> pSource, List<? extends T> pTarget) {
        setTargetList(pTarget);
        mTableSourceElementsViewer.setAllElements(pSource);
    }

}
