/*
 * Averages Number values exactly. Each value is converted to a BigDecimal and added to a running
 * total, and getResult divides by the count using the configured MathContext. It returns null if
 * nothing was added.
 */
package com.drarara.pulse.pivot.query.memory.aggregators;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;

import java.math.BigDecimal;
import java.math.MathContext;

public class AverageNumberAggregator implements MemoryAggregator {
    private int count = 0;
    private BigDecimal total = BigDecimal.ZERO;
    private final MathContext mathContext;

    public AverageNumberAggregator(MathContext mathContext) {
        super();
        this.mathContext = mathContext;
    }

    public AverageNumberAggregator() {
        super();
        // Without an explicit context, the quotient keeps 38 significant digits.
        this.mathContext = new MathContext(38);
    }

    @Override
    public void addValue(Object value) {
        Assert.assertArgumentInstanceOf(value, "value", Number.class);
        BigDecimal bigValue = ObjectUtils.numberToBigDecimal((Number) value);
        total = total.add(bigValue);
        ++count;
    }

    @Override
    public Object getResult() {
        if(count==0) {
            return null;
        }
        BigDecimal bigCount = BigDecimal.valueOf(count);
        // Dividing with a MathContext rounds rather than requiring an exact quotient: 1, 2 and 2
        // give 5/3, returned as 1.666…67 to 38 digits.
        return ObjectUtils.numberToBigDecimal(total.divide(bigCount, mathContext));
    }

}
