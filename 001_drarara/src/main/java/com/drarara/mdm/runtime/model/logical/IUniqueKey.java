package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

/**
 * A unique key declared on an entity.
 * 
 * 
 */
public interface IUniqueKey extends IUniquelyNamed, Serializable {

	/**
	 * Type prefix for unique keys. The key's attributes come back as an ordered list.
	 */
	public static final String UNIQUE_KEY_PREFIX = "UniqueKey";

	/**
	 * Returns the entity owning this unique key.
	 * 
	 * @return the entity owning this unique key
	 */
	public IEntity getDeclaringEntity();

	/**
	 * Returns the UniqueKey Name
	 * @return the UniqueKey Name
	 */
	public String getName();

	/**
     * The entity unique key's attributes list
     * 
     * @return the entity unique key's attributes list
     */
    public List<IEntityAttribute> getAttributes();
	
	/**
     * Returns the Validation scope
     * @return the Validation scope
     */
    public ValidationScope getValidationScope();
}
