package com.drarara.ui.commons.mda.jfaceproviders.label;

/**
 * Extended interface for a {@link ITableColumnLabelProvider} that can provide tooltip.
 */
public interface ITableColumnLabelAndTooltipProvider  extends ITableColumnLabelProvider{
		/**
		 * Tooltip for the given element in this column.
		 */
		String getTooltip(Object pElement);

}
