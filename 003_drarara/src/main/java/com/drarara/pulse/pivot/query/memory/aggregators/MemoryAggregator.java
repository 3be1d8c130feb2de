/*
 * Contract for feeding values one by one through addValue and then reading the aggregate with
 * getResult.
 */
package com.drarara.pulse.pivot.query.memory.aggregators;

public interface MemoryAggregator {

    void addValue(Object value);

    Object getResult();
}
