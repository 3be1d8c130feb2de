package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

/**
 * A table view owned by an entity; the isDefault flag marks the entity's default view.
 */
public interface ITableView extends IUniquelyNamed, Serializable {

	/**
	 * Type prefix for table views; keep it stable for names built from it.
	 */
	public static final String TABLE_VIEW_PREFIX = "TableView";

	/**
	 * Returns the entity owning this TableView.
	 * 
	 * @return the entity
	 */
	public IEntity getEntity();

	/**
	 * Returns the TableView name.
	 * 
	 * @return TableView name
	 */
	public String getName();

	/**
	 * Returns <code>true</code> if this view is the default one for the entity.
	 * 
	 * @return <code>true</code> if this view is the default one for the entity.
	 */
	public boolean isDefault();

	/**
	 * Gets the attributes of the {@link ITableView}
	 * 
	 * @return the table View attributes
	 */
	public List<ITableAttribute> getAttributes();

}
