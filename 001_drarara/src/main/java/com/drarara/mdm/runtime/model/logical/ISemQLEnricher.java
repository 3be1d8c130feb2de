package com.drarara.mdm.runtime.model.logical;

import java.util.List;

/**
 * An enricher whose work is defined by a list of SemQL expressions.
 */
public interface ISemQLEnricher extends IEnricher {
	
	/**
	 * Gets all the expressions.
	 * 
	 * @return the SemQL Expressions
	 */
	List<ISemQLEnricherExpression> getExpressions();

}
