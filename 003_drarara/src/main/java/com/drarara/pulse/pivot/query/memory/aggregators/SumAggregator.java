/*
 * Sums Number values into a BigDecimal total. The total stays null until the first addValue, so
 * getResult hands null to the conversion when nothing was added.
 */
package com.drarara.pulse.pivot.query.memory.aggregators;

import com.drarara.commons.util.lang.ObjectUtils;

import java.math.BigDecimal;

public class SumAggregator implements MemoryAggregator {

    private BigDecimal total = null;

    public SumAggregator() {
        super();
    }

    @Override
    public void addValue(Object object) {
        if (total == null) {
            total = BigDecimal.ZERO;
        }
        BigDecimal value = ObjectUtils.numberToBigDecimal((Number) object);
        total = total.add(value);
    }

    @Override
    public Object getResult() {
        return ObjectUtils.numberToBigDecimal(total);
    }

}
