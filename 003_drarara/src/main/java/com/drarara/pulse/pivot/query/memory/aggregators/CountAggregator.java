/*
 * Counts addValue calls whatever the value, null included, and returns the count as a BigDecimal,
 * or null if addValue was never called.
 */
package com.drarara.pulse.pivot.query.memory.aggregators;

import com.drarara.commons.util.lang.ObjectUtils;

public class CountAggregator implements MemoryAggregator {

    private int count = 0;

    public CountAggregator() {
        super();
    }

    @Override
    public void addValue(Object value) {
        ++count;
    }

    @Override
    public Object getResult() {
        if (count == 0) {
            return null;
        }
        return ObjectUtils.numberToBigDecimal(count);
    }

}
