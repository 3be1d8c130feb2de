package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Model of a transition within a BO. Usually it references a reference, but it can also references no Reference, in that case the 
 * join must be defined in the filter. The filter is a place to define additional filter, and also any filter referencing the join, e.g. when the join is statically related to a record in the root BO entity, or 
 * when the join is realized by a search on some of their properties.
 * 
 */
public interface IBOTransition extends IUniquelyNamed, Serializable {

	public static final String BOTRANSITION_PREFIX = "BOTransition";

	String getName();

	IBOEntity getSourceBOEntity();

	/**
	 * May be null, in which case the join must be expressed in getFilter.
	 */
	IReference getReference();

	String getFilter();

	IBOEntity getTargetBOEntity();

	/**
	 * Whether a custom label is used for this transition instead of one derived from its
	 * reference.
	 */
	boolean isUseCustomLabel();

}
