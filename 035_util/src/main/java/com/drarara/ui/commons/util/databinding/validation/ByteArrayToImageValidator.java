/*
 * Validates that a value is a byte array holding image data that SWT can decode. It builds an
 * Image on the given device and returns OK, or an error with a localized message and the cause. A
 * null value is accepted as OK.
 */
package com.drarara.ui.commons.util.databinding.validation;

import com.drarara.ui.commons.util.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.util.Locale;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

/**
 * Validator to check if a byte array can be parsed as an image.
 */
public class ByteArrayToImageValidator implements IValidator {
	
	private Device mDevice;
    private Locale mLocale;
    

    public ByteArrayToImageValidator(Device pDevice, Locale pLocale) {
        mDevice = pDevice;
        mLocale = pLocale;
    }

    @Override
    public IStatus validate(Object pValue) {
    	if (pValue != null){
	    	try{
	        	// The image is disposed at once because it only serves as a decode test. The cast
	        	// sits inside the try, so a value that is not a byte array also ends as an error
	        	// status.
	        	new Image(mDevice, new ByteArrayInputStream ((byte[])pValue)).dispose();
	        }catch (Exception e) {
	        	return ValidationStatus.error(Messages.getString("ByteArrayToImageValidator_InvalidData", mLocale), e); //$NON-NLS-1$
	        }
    	}
       
        return ValidationStatus.ok();
    }
}
