/*
 * Parses text into a UUID and returns null when StringUtils.hasText finds no content; malformed
 * text makes UUID.fromString throw IllegalArgumentException.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import com.drarara.commons.util.lang.StringUtils;

import java.util.UUID;

import org.eclipse.core.databinding.conversion.Converter;

public class StringToUUIDConverter extends Converter {

	public StringToUUIDConverter() {
		super(String.class, UUID.class);
	}

	@Override
	public Object convert(Object fromObject) {
		String str = (String)fromObject;
		if (StringUtils.hasText(str)) {
			return UUID.fromString(str);
		}
		else {
			return null;
		}
	}

}
