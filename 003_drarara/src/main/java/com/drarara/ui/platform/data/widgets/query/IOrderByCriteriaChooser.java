package com.drarara.ui.platform.data.widgets.query;

import com.drarara.platform.data.core.datamgr.OrderByCriteria;

import java.util.List;

/**
 * Interface for handling the order by selection in a user
 * interface 
 */
public interface IOrderByCriteriaChooser {

	/**
	 * Opens a UI
	 * @param pCriteria
	 * @return the order of sort selected elements or the
	 * initial criteria if nothing is selected by user
	 */
	public List<OrderByCriteria> chooseSortCriteria(List<OrderByCriteria> pCriteria);
}
