package com.drarara.platform.data.core.datamgr;

import java.util.List;

/**
 * Data row generated from a view whit group by expressions. 
 *
 */
public interface IGroupByDataRow extends IDataRow {
	
	/**
	 * @return the group by expressions for the view.
	 */
	List<String> getGroupByExpressions();

}
