/*
 * Result of a pivot query: row and column header trees, the measures, and one value per row node,
 * column node and measure.
 */
package com.drarara.pulse.pivot.query;

import java.util.List;

public interface PivotResult
{

   PivotHeader getRowHeader();

   PivotHeader getColumnHeader();

   List<QueryMeasure> getMeasures();

   int getNbMeasures();

   Object getMeasureValue(PivotHeaderNode rowNode, PivotHeaderNode columnNode, QueryMeasure measure);

}
