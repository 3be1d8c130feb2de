package com.drarara.mdm.runtime.model.logical;

/**
 * An UniquelyNamed well-identifiable object
 * 
 */
public interface IUniquelyNamed {

	/**
	 * Separator string available to implementations when they compose unique names.
	 */
	public static final String SEP = ".";

	/**
	 * The canonical name of this uniquely named object. Such a name is unique in the current scope of the object.
	 * 
	 * @return the canonical name of this object.
	 */
	public String getUniqueName();

	/**
	 * The prefixed canonical name of this well identifiable object. Such a name is unique in the current scope of this
	 * object.
	 * 
	 * @return the canonical name of this object prefixed by the object type.
	 */
	public String getPrefixedUniqueName();

}
