/*
 * Update strategy that writes a value into the model observable and reports the outcome on a
 * control decoration. Any exception thrown by the setter becomes an error status with a
 * user-friendly localized message instead of reaching data binding. An OK status hides the
 * decoration; any other status shows it with an image matching its severity and with the status
 * message as description.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.util.i18n.ExceptionUtil;

import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.graphics.Image;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom UpdateValueStrategy to wrap the doSet() method to catch unexpected (by Databinding)
 * runtime exceptions
 * 
 */
public class CustomUpdateValueStrategy extends UpdateValueStrategy
{
    
    /**
     * The bound field's decoration; doSet shows or hides it on every call, so it must not be null.
     */
    private ControlDecoration mDecoratedField;
    private static final Logger sLogger = LoggerFactory.getLogger(CustomUpdateValueStrategy.class);
    
    public CustomUpdateValueStrategy(ControlDecoration pDecoratedField)
    {
        super();
        mDecoratedField = pDecoratedField;
    }

    @Override
    protected IStatus doSet(IObservableValue pObservableValue, Object pValue)
    {
        IStatus status = Status.OK_STATUS;
        
        try
        {
            pObservableValue.setValue(pValue);
        }
        catch (Exception e)
        {
            // The message is localized with the current RWT locale, so the decoration text follows
            // the session's language.
            status = ValidationStatus.error(ExceptionUtil.getFriendlyMessage(e,
                                                                             RWT.getLocale()));
            // Logged only at debug level and only with the exception's toString, without a stack
            // trace.
            if (sLogger.isDebugEnabled())
            {
                sLogger.debug("Unexpected exception while calling setter: " + e);
            }
        }
        // Example: a setter throwing IllegalArgumentException gives an error status, the
        // decoration appears with the error image and message, and the next successful set hides
        // it again.
        if (status.isOK())
        {
            mDecoratedField.hide();
        }
        else
        {
            mDecoratedField.setImage(getDecorationImage(status));
            mDecoratedField.setDescriptionText(status.getMessage());
            mDecoratedField.show();
        }
        // The status is returned so data binding also sees the failure as the result of the set.
        return status;
    }

    /**
     * Maps ERROR, WARNING and INFO to the standard field decoration images; any other severity,
     * such as CANCEL, gives null.
     */
    private Image getDecorationImage(IStatus status)
    {
        if (status.getSeverity() == IStatus.ERROR)
        {
            return FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();
        }
        else if (status.getSeverity() == IStatus.WARNING)
        {
            return FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_WARNING).getImage();
        }
        else if (status.getSeverity() == IStatus.INFO)
        {
            return FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION).getImage();
        }
        return null;
    }
}
