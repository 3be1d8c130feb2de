/*
 * Optional column layout data paired with an optional column label provider, handed back by table
 * section customizers for a single column. Either value may be null.
 */
package com.drarara.ui.commons.mda.widgets;

import com.drarara.ui.commons.mda.jfaceproviders.label.ITableColumnLabelProvider;

import org.eclipse.jface.viewers.ColumnLayoutData;

public class ColumnCustomizer
{
	/**
	 * Shared instance in which both values are null.
	 */
	public static final ColumnCustomizer EMPTY = new ColumnCustomizer();

	private ColumnLayoutData mColumnLayoutData;
	private ITableColumnLabelProvider mLabelProvider;
	
	public ColumnCustomizer(ITableColumnLabelProvider pLabelProvider)
	{
		this(null,pLabelProvider);
	}
	
	public ColumnCustomizer(ColumnLayoutData pColumnLayoutData, ITableColumnLabelProvider pLabelProvider)
	{
		super();
		mColumnLayoutData = pColumnLayoutData;
		mLabelProvider = pLabelProvider;
	}
	
	public ColumnCustomizer(ColumnLayoutData pColumnLayoutData)
	{
		this(pColumnLayoutData,null);
	}

	/**
	 * Private, so EMPTY is the only instance with both values null.
	 */
	private ColumnCustomizer()
	{
		this(null, null);
	}
	
	public ColumnLayoutData getColumnLayoutData()
	{
		return mColumnLayoutData;
	}
	
	public ITableColumnLabelProvider getLabelProvider()
	{
		return mLabelProvider;
	}

}
