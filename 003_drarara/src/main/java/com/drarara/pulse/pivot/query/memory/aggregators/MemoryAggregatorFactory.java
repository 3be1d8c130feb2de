/*
 * Creates a MemoryAggregator for a given field type and aggregator kind.
 */
package com.drarara.pulse.pivot.query.memory.aggregators;

import com.drarara.pulse.pivot.meta.Aggregator;
import com.drarara.pulse.pivot.meta.PivotFieldType;

public interface MemoryAggregatorFactory {
    MemoryAggregator createAggregator(PivotFieldType fieldType, Aggregator aggregatorType);
}
