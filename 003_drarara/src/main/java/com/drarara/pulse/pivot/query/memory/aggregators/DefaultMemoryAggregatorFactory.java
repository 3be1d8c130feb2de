/*
 * Builds a fresh MemoryAggregator for an aggregator kind after asserting that both arguments are
 * non-null and that the field type lists that kind as supported. AVERAGE is the one case that also
 * depends on the field type: NUMBER and DATE each get their own averaging, and other types are
 * rejected.
 */
package com.drarara.pulse.pivot.query.memory.aggregators;

import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.pivot.meta.Aggregator;
import com.drarara.pulse.pivot.meta.PivotFieldType;

public class DefaultMemoryAggregatorFactory implements MemoryAggregatorFactory {


    @Override
    public MemoryAggregator createAggregator(PivotFieldType fieldType, Aggregator aggregatorType) {
        Assert.assertArgumentNotNull(aggregatorType);
        Assert.assertArgumentNotNull(fieldType);
        // An unsupported pairing of field type and aggregator fails here, before any aggregator is
        // built.
        Assert.assertArgumentCondition(fieldType.getSupportedAggregators().contains(aggregatorType));
        switch (aggregatorType) {
        case COUNT:
            return new CountAggregator();
		case COUNT_DISTINCT:
            return new CountDistinctAggregator();
        case SUM:
            return new SumAggregator();
        case AVERAGE:
            return createAverageAggregator(fieldType);
        case MIN:
            return new MinAggregator();
        case MAX:
            return new MaxAggregator();
        default:
            // Reached only for an Aggregator constant not handled above.
            throw new RuntimeException(new StringBuilder("Unsupported aggregator type ").append(aggregatorType).toString());
        }
    }



    private MemoryAggregator createAverageAggregator(PivotFieldType fieldType) {
        switch (fieldType) {
        case NUMBER:
            return new AverageNumberAggregator();
        case DATE:
            return new AverageDateAggregator();
        default:
            // Thrown even when the field type's supported list allows AVERAGE for a type other
            // than NUMBER or DATE.
            throw new IllegalArgumentException();
        }
    }

}
