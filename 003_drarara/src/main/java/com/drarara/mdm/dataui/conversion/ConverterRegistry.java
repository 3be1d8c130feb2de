package com.drarara.mdm.dataui.conversion;

import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Gives the converter to use between two types.
 */
public interface ConverterRegistry {

	/**
	 * @return a converter that takes values of the from type and gives values of the to type, null
	 *         when the registry holds none
	 */
	IConverter getConverter(Class<?> fromType, Class<?> toType);

}
