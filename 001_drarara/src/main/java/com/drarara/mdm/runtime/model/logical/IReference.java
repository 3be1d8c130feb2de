package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * A reference between two entities: the From entity is the many side and the To entity is the one
 * side.
 */
public interface IReference extends IUniquelyNamed, Serializable {

    /**
     * Type prefix for references. Keep this value stable, because names built from it must stay
     * the same.
     */
    public static final String REFERENCE_PREFIX = "Reference";


    /**
     * Returns the model this reference belongs to.
     *
     * @return the model this reference belongs to.
     */
    public IModel getModel();

	/**
	 * Returns the name of the reference.
	 * 
	 * @return the name of the reference.
	 */
	public String getName();

	/**
	 * The entity at the Reference many side.
	 * 
	 * @return the fromEntity
	 */
	public IEntity getFromEntity();

	/**
	 * Returns the name of the Reference at the {@link #getFromEntity()} side.
	 * 
	 * @return the name of the Reference at the {@link #getFromEntity()} side.
	 */
	public String getFromRoleName();

	/**
	 * The entity at the Reference one side.
	 * 
	 * @return the toEntity
	 */
	public IEntity getToEntity();

	/**
	 * Returns the name of the Reference at the {@link #getToEntity()} side.
	 * 
	 * @return the name of the Reference at the {@link #getToEntity()} side.
	 */
	public String getToRoleName();

	/**
	 * Is the Reference mandatory, which means all the record of the From
	 * entity must have the relation linked in the To Entity.
	 * 
	 * @return is the Reference is mandatory.
	 */
	public boolean isMandatory();

	/**
	 * Returns the foreign attribute used by this reference.
	 * 
	 * @return the foreign attribute used by this reference.
	 */
	public IForeignAttribute getForeignAttribute();

    /**
     * Returns the validation scope of the reference
     * 
     * @return the validation scope of the reference
     */
    public ValidationScope getValidationScope();

    /**
     * Returns the physical name of the reference
     * 
     * @return the physical name of the reference
     */
    public String getPhysicalName();

    /**
     * Is the Reference navigable for the user from the To Entity.
     * 
     * @return is the Reference navigable for the user from the To Entity.
     */
    public boolean isToNavigable();

    /**
     * Is the Reference navigable for the user from the From Entity.
     * 
     * @return is the Reference navigable for the user from the From Entity.
     */
    public boolean isFromNavigable();

}
