/*
 * Negates a Boolean value; the second constructor lets callers declare other from and to types. A
 * null input throws NullPointerException during unboxing.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import org.eclipse.core.databinding.conversion.Converter;

public class ReverseBooleanConverter extends Converter {

	public ReverseBooleanConverter() {
		this(Boolean.class, Boolean.class);
	}
	
	public ReverseBooleanConverter(Object pFromType, Object pToType) {
		super(pFromType, pToType);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.databinding.conversion.IConverter#convert(java.lang.Object)
	 */
	@Override
	public Object convert(Object pFromObject) {
		return !((Boolean)pFromObject);
	}

}
