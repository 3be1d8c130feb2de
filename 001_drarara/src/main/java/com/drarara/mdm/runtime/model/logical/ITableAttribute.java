package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * A column of a table view. Height and width are boxed, so they may be null when not specified.
 */
public interface ITableAttribute extends IUniquelyNamed, Serializable, IDisplayViewAttribute {

	/**
	 * Type prefix for table attributes; keep it stable for names built from it.
	 */
	public static final String TABLE_ATTRIBUTE_PREFIX = "TableAttribute";

	/**
	 * Returns the TableView owning this TableAttribute
	 * 
	 * @return the parent TableView
	 */
	public ITableView getTableView();

	/**
	 * Returns the height specified for this TableAttribute
	 * 
	 * @return the height specified for this TableAttribute
	 */
	public Integer getHeight();

	/**
	 * Returns the width specified for this TableAttribute
	 * 
	 * @return the width specified for this TableAttribute
	 */
	public Integer getWidth();

}
