/*
 * An entity's place in a business object: its owning business object, underlying entity and
 * transitions. Transitions are listed or looked up by name, and an unknown name raises
 * NoSuchBOTransitionException.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchBOTransitionException;

import java.io.Serializable;
import java.util.List;

/**
 * Model of the entity of a business object
 *
 */
public interface IBOEntity extends IUniquelyNamed, Serializable {

	IBusinessObject getBusinessObject();

	String getName();

	IEntity getEntity();

	IBOTransition getTransition(String transitionName) throws NoSuchBOTransitionException;
	
	List<IBOTransition> getTransitions();
}
