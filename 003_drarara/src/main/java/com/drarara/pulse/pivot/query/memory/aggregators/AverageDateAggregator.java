/*
 * Averages Date values as epoch milliseconds. addValue adds getTime() to total and counts each
 * call, and getResult divides total by count. It returns null if nothing was added.
 */
package com.drarara.pulse.pivot.query.memory.aggregators;

import java.util.Date;

/**
 * Aggregator to create an average of Date.
 *
 */
public class AverageDateAggregator implements MemoryAggregator {

    private int count = 0;
    private long total = 0l;

    public AverageDateAggregator() {
        super();
    }

    @Override
    public void addValue(Object object) {
        Date value = (Date) object;
        total += value.getTime();
        ++count;
    }

    @Override
    public Object getResult() {
        if (count == 0) {
            return null;
        }
        // Long division truncates, so 1000 ms and 2001 ms give Date(1500).
        Date result = new Date(total / count);
        return result;
    }

}
