/*
 * Customizes publisher ranking tables: it widens one column, leaves every other column and the
 * table viewer unchanged, and reports sort-on-update as true.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ViewerColumn;

public class PublisherRankingTableSectionCustomizer implements ITableSectionCustomizer {

    @Override
    public void customizeTableViewer(ColumnViewer pTableViewer) {

    }

    @Override
    public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext,
            UIComponentDef pCompDef, ColumnViewer pTableViewer, ViewerColumn pColumn) {
        if (pCompDef.getComponentID().equals("AbstractPublisherRanking.AbstractPublisherRankingReferencesPublisher")) {
            // Applies only to the column for the referenced publisher: weight 100, a minimum width
            // of 200 pixels, resizable.
            return new ColumnCustomizer(new ColumnWeightData(100, 200, true));
        }
        return ColumnCustomizer.EMPTY;
    }

    @Override
    public boolean isSortOnUpdate() {

        // Returns true for every table this customizer is attached to.
        return true;
    }

}
