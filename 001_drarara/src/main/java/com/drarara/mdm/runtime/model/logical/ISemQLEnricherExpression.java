package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Pairs a target attribute name with the SemQL expression that fills it.
 */
public interface ISemQLEnricherExpression extends Serializable {

	/**
	 * Returns the target attribute for this expression
	 * 
	 * @return the target entity attribute
	 */
	public String getAttributeName();

	/**
	 * the SemQL expression
	 * @return the SemQL expression
	 */
	public String getExpression();

}
