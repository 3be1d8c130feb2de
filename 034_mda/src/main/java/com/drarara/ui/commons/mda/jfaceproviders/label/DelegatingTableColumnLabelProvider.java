/*
 * Adapts a plain JFace label provider to the table column interface. Text comes from labelling the
 * second argument and the first is ignored. No properties are declared for observation.
 */
package com.drarara.ui.commons.mda.jfaceproviders.label;

import com.drarara.commons.util.collections.ArrayUtil;

import org.eclipse.jface.viewers.ILabelProvider;

public class DelegatingTableColumnLabelProvider implements ITableColumnLabelProvider {
	
	private ILabelProvider mLabelProvider;
	
	public DelegatingTableColumnLabelProvider(ILabelProvider pLabelProvider) {
		mLabelProvider = pLabelProvider;
	}
	
	@Override
	public String getText(Object pWorkUnit, Object pRef) {
		return mLabelProvider.getText(pRef);
	}

	@Override
	public String[] getPropertiesToObserve() {
		return ArrayUtil.EMPTY_STRING_ARRAY;
	}
}
