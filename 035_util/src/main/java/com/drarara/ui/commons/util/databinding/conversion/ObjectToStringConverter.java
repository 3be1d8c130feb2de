/*
 * Turns any object into its toString() text, with null giving an empty string; the converter keeps
 * no state, so one shared instance can serve many bindings.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import org.eclipse.core.databinding.conversion.Converter;

public class ObjectToStringConverter extends Converter {
	// Shared instance
	private static final ObjectToStringConverter INSTANCE = new ObjectToStringConverter(); 
	public static ObjectToStringConverter instance() {
		return INSTANCE;
	}

	public ObjectToStringConverter() {
		super(Object.class, String.class);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.databinding.conversion.IConverter#convert(java.lang.Object)
	 */
	@Override
	public Object convert(Object source) {
		if (source != null) {
			return source.toString();
		}
		else {
			return "";
		}
	}

}
