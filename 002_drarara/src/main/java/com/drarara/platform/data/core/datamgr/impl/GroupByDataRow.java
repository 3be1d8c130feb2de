/*
 * A data row for a grouped view that keeps the group-by expressions it was built with and uses
 * them to form its display name.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.platform.data.core.datamgr.IGroupByDataRow;

import java.util.List;

public class GroupByDataRow extends DataRow implements IGroupByDataRow{
	
	private List<String> mGroupByExpressions;

	GroupByDataRow(IView pView, List<String> pGroupByExpressions) {
		super(pView);
		mGroupByExpressions = pGroupByExpressions;
		
	}

	@Override
	public String getDisplayName() {
		// The row's values for the group-by expressions are fetched through getValues and joined
		// with a single space, so values "A" and "B" give "A B".
		return ListUtil.join(getValues(getGroupByExpressions()), " ");
	}

	@Override
	public List<String> getGroupByExpressions() {
		return mGroupByExpressions;
	}
}
