/*
 * Forwards every conversion to another converter and changes only the declared types: each flag
 * that is set replaces that side's type with Object, so the wrapper fits bindings that expect
 * Object.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.core.databinding.conversion.IConverter;

/**
 * Object based converter which uses an internal generic converter for the actual work.
 */
public class ObjectDelegateConverter extends Converter {
	private IConverter delegateConverter;

	public ObjectDelegateConverter(IConverter delegateConverter, boolean fromObject, boolean toObject) {
		super(fromObject ? Object.class : delegateConverter.getFromType(), 
			toObject ? Object.class : delegateConverter.getToType());
		this.delegateConverter = delegateConverter;
	}

	/**
	 * Declares Object on both sides.
	 */
	public ObjectDelegateConverter(IConverter delegateConverter) {
		this(delegateConverter, true, true);
	}
	@Override
	public Object convert(Object fromObject) {
		return delegateConverter.convert(fromObject);
	}

}
