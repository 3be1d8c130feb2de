/*
 * Consolidation settings of one entity. They cover the consolidator type, RLCType, an order-by and
 * a custom ranking expression, and publisher rankings. Per-attribute overrides are given as
 * IConsolidatorAttribute entries.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

/**
 * Metadata for a consolidator.
 *
 */
public interface IConsolidator extends IUniquelyNamed, Serializable {

	public static final String CONSOLIDATOR_PREFIX = "Consolidator";

	IEntity getDeclaringEntity();

	ConsolidatorType getType();

	RLCType getRLCType();

	String getOrderByExpression();

	String getCustomRankingExpression();

	List<IPublisherRank> getPublisherRankings();

	List<IConsolidatorAttribute> getConsolidatorAttributes();

}
