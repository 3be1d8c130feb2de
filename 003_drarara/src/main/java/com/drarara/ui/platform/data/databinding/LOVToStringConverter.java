package com.drarara.ui.platform.data.databinding;

import com.drarara.mdm.runtime.model.logical.ILovValue;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * A {@link LOVToStringConverter} converts an {@link ILovValue} to a String containing its code.
 */
public class LOVToStringConverter extends Converter {

	/**
	 * Shared instance; the converter keeps no state, so one instance can serve every binding.
	 */
	private static final LOVToStringConverter sInstance = new LOVToStringConverter();

	/**
	 * @return the singleton instance of the converter.
	 */
	public static LOVToStringConverter instance() {
		return sInstance;
	}
	
	public LOVToStringConverter() {
		super(ILovValue.class, String.class);
	}

	@Override
	public Object convert(final Object pFromObject) {
		// A null value converts to a null code rather than failing on the cast.
		if (pFromObject == null) {
			return null;
		}
		final ILovValue val = (ILovValue) pFromObject;
		return val.getCode();
	}

}
