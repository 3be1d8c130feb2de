/*
 * Upper-cases strings with toUpperCase(), which follows the default locale's rules; null or
 * non-string input gives an empty string instead of passing through.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import org.eclipse.core.databinding.conversion.Converter;

public class StringCapitalizerConverter extends Converter {

	public StringCapitalizerConverter() {
		super(String.class, String.class);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.databinding.conversion.IConverter#convert(java.lang.Object)
	 */
	@Override
	public Object convert(Object fromObject) {
		if (fromObject != null && fromObject instanceof String) {
			return ((String)fromObject).toUpperCase();
		}
		else {
			return "";
		}
	}

}
