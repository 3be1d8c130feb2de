/*
 * Keeps the smallest value seen, replacing the current one whenever compareTo ranks it above the
 * new value. getResult returns null until a value is added.
 */
package com.drarara.pulse.pivot.query.memory.aggregators;

public class MinAggregator implements MemoryAggregator {

    private Comparable currentValue;

    public MinAggregator() {
        super();
    }

    @Override
    public void addValue(Object object) {
        Comparable value = (Comparable) object;
        if(currentValue==null) {
            currentValue = value;
        } else {
            if(currentValue.compareTo(value)>0) {
                currentValue = value;
            }
        }
    }

    @Override
    public Object getResult() {
        return currentValue;
    }
    

}
