/*
 * A queryable data set. It exposes its field metadata, runs a Query into a PivotResult, and lists
 * a field's distinct values under optional filters.
 */
package com.drarara.pulse.pivot.query;

import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;

import java.util.Collection;
import java.util.Set;

public interface PivotSource
{
   PivotSourceMetaData getMetaData();

   PivotResult resultFromQuery(Query query);

   Set<Object> queryDistinctValues(PivotField field, Collection<QueryFilter> filters);

   Set<Object> queryDistinctValues(PivotField field, QueryFilter... filters);

}
