/*
 * Adapts a column label-and-tooltip provider to a JFace column label provider. Tooltip lookups are
 * forwarded as they are; text lookups are forwarded with null as the second argument.
 */
package com.drarara.ui.commons.mda.jfaceproviders.label;

import org.eclipse.jface.viewers.ColumnLabelProvider;

public class DelegatingCellLabelProvider extends ColumnLabelProvider {
	
	private ITableColumnLabelAndTooltipProvider mProvid;
	
	public DelegatingCellLabelProvider(ITableColumnLabelAndTooltipProvider pProvid) {
		mProvid = pProvid;
	}
	
	
	@Override
	public String getToolTipText(Object pElement) {
		return mProvid.getTooltip(pElement);
	}

	@Override
	public String getText(Object pElement) {
		return mProvid.getText(pElement, null);
	}

}
