package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * A named publisher with a code, owned by a model; uniquely named within its scope.
 */
public interface IPublisher extends IUniquelyNamed, Serializable {

	/**
	 * Type prefix for publishers; its value becomes part of any name built from it.
	 */
	public static final String PUBLISHER_PREFIX = "Publisher";

	/**
	 * Returns the model this publisher belongs to.
	 * 
	 * @return the model this publisher belongs to.
	 */
	public IModel getModel();

	/**
	 * Returns the Publisher Name
	 * @return the Publisher Name
	 */
	String getName();

	/**
	 * Returns the Publisher code
	 * @return the Publisher Code
	 */
	String getCode();


}
