/*
 * Customizer that leaves the table viewer unchanged, returns ColumnCustomizer.EMPTY for every
 * column, and reports true for sort on update.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.commons.mda.metadata.ui.UIComponentDef;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;

public class DefaultTableSectionCustomizer implements ITableSectionCustomizer
{

	public DefaultTableSectionCustomizer()
	{
		super();
	}

	@Override
	public void customizeTableViewer(ColumnViewer pViewer)
	{
	}

	@Override
	public ColumnCustomizer customizeColumn(MDAUIComponentContext pCompContext,
			UIComponentDef pComponentDef, ColumnViewer pViewer,
			ViewerColumn pColumn)
	{
		return ColumnCustomizer.EMPTY;
	}

	@Override
	public boolean isSortOnUpdate() 
	{
		return true;
	}
}
