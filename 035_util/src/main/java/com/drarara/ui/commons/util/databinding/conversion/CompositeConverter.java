/*
 * Chains two converters into one: the input goes through the first converter, and that result goes
 * through the second. The declared source type comes from the first converter and the target type
 * from the second, so the first converter's output must be something the second accepts.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A converter which concat 2 converters
 *
 */
public class CompositeConverter extends Converter {
    private Converter first;
    private Converter second;

    /**
     * @param first
     * @param second
     */
    public CompositeConverter(Converter first, Converter second) {
        super(first.getFromType(), second.getToType());
        this.first = first;
        this.second = second;
    }

    @Override
    public Object convert(Object fromObject) {
        Object converted = first.convert(fromObject);
        return second.convert(converted);
    }

}
