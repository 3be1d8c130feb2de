package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.ui.commons.mda.MDAUIContext;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.swt.graphics.Image;

/**
 * 
 * A converter from {@link IDomainSubject} to an image.
 * <p>
 * Note that the returned image is decorated.
 * 
 */
public class DomainSubjectToImageConverter extends Converter {

	public DomainSubjectToImageConverter() {
		super(IDomainSubject.class, Image.class);
	}

	@Override
	public Object convert(Object pFromObject) {
		// Null and any value that is not a domain subject both give no image.
		if (pFromObject == null) {
			return null;
		} else if (pFromObject instanceof IDomainSubject) {
			return MDAUIContext.instance().getImageDecoratorRegistry().getDecoratedImageForObject(pFromObject);
		}
		return null;
	}
}
