/*
 * Returns its input unchanged, declared as Object to Object; the shared instance holds no state
 * and can be reused across bindings.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import org.eclipse.core.databinding.conversion.Converter;

public class PassthroughConverter extends Converter {

	private static final PassthroughConverter INSTANCE = new PassthroughConverter();

	public static PassthroughConverter instance() {
		return INSTANCE;
	}
	
	public PassthroughConverter() {
		super(Object.class, Object.class);
	}

	@Override
	public Object convert(Object fromObject) {
		return fromObject;
	}

}
