package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchBOEntityException;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Model of a business object
 *
 */
public interface IBusinessObject extends IUniquelyNamed, Serializable {

	public static final String BUSINESS_OBJECT_PREFIX = "BusinessObject";

	IModel getModel();

	String getName();

	IBOEntity getRootBOEntity();

	List<IBOEntity> getAllBOEntities();

	/**
	 * Distinct entities behind all BO entities, collected in a set.
	 */
	Set<IEntity> getAllEntities();

	IBOEntity getBOEntity(String boEntityName) throws NoSuchBOEntityException;

	/**
	 * @param entity
	 *            Get the list of BOEntities associated with the physical entity
	 *            participating in the given logical entity. It might be more than
	 *            one in case of relational entity which use some FKemulations
	 *            
	 */
	Collection<IBOEntity> getBOEntities(IEntity entity);

	/**
	 * An SQL filter which is applied on all Reference involved in the Business
	 * Object
	 */
	String getFilter();

}
