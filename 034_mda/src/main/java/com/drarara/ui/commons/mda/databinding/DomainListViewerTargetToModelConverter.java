package com.drarara.ui.commons.mda.databinding;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * 
 * An operation that converts a DomainEmptyElement in the UI to a null value in the model.
 *
 */
public class DomainListViewerTargetToModelConverter extends Converter {

	public DomainListViewerTargetToModelConverter(Class<?> pToType) {
		// The source type is Object because the UI side can hold either a DomainEmptyElement or a
		// real element of the target type.
		super(Object.class, pToType);
	}

	@Override
	public Object convert(Object pFromObject) {
		// Any other value, null included, is passed through unchanged, so only the empty
		// placeholder element is turned into null.
		if (pFromObject instanceof DomainEmptyElement) {
			return null;
		}
		return pFromObject;
	}

}
