/*
 * Customizes the matching binning expression table section. Double-clicking a row opens the SemQL
 * expression edit helper, every column gets the standard editing support and a weighted layout,
 * and the table re-sorts when rows are updated.
 */
package com.drarara.ui.platform.modeldesign.custompages;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.mda.widgets.ColumnCustomizer;
import com.drarara.ui.commons.mda.widgets.ITableSectionCustomizer;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentContext;
import com.drarara.ui.commons.mda.widgets.MDAUIComponentUtils;
import com.drarara.ui.platform.modeldesign.widgets.semql.SemQLEditExpressionHelper;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ViewerColumn;

public class MatchingBinningExpressionSectionCustomizer implements
    ITableSectionCustomizer {

	/**
	 * The context passed to the double-click listener, so the editor opens against this section's
	 * work.
	 */
	private MDAUIComponentContext mContext;
	
	public MatchingBinningExpressionSectionCustomizer(MDAUIComponentContext pContext) {
		mContext = pContext;
	}

  @Override
  public void customizeTableViewer(ColumnViewer pTableViewer) {
 // Add the double click listener of the SemQLEditExpressionHelper
    SemQLEditExpressionHelper editHelper = (SemQLEditExpressionHelper)MDAUIContext
        .instance().getEditExpressionHelperRegistry()
        .safeGetEditExpressionHelper(
            "SemQLMatchRuleBinningExpression.Expression");

    
    // The helper registered under this key is cast to SemQLEditExpressionHelper, and the listener
    // it builds uses the stored context.
    pTableViewer.addDoubleClickListener(editHelper
        .createDoubleClickListner(mContext));
  }

  /**
   * Every column is treated alike: editing support comes from its component definition, and the
   * layout uses weight 100, a 200 pixel minimum width and resizing enabled.
   */
  @Override
  public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext, UIComponentDef pCompDef, ColumnViewer pTableViewer, ViewerColumn pColumn) {
    // Editing support
    MDAUIComponentUtils.createEditingSupport(pCompContext, pCompDef, pTableViewer, pColumn);

    // Column layout
    return new ColumnCustomizer(new ColumnWeightData(100, 200, true));
  }

  @Override
  public boolean isSortOnUpdate() {
    // Returning true asks the section to re-sort its rows after they are updated.
    return true;
  }

}
