/*
 * Per-attribute consolidation setting, named by string, with FLCType, ranking expression,
 * publisher rankings and skip-nulls.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

public interface IConsolidatorAttribute extends Serializable {

	IConsolidator getConsolidator();

	String getAttributeName();

	FLCType getFLCType();

	String getCustomRankingExpression();

	List<IPublisherRank> getPublisherRankings();

	boolean isSkipNulls();

}
