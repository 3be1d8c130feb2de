package com.drarara.ui.platform.data;

/**
 * Signal the fact that an error occur when opening an editor.
 * Usually thrown if a {@link org.eclipse.ui.internal.ErrorEditorPart ErrorEditorPart} is opened instead of the editor
 * we wanted to open.
 *
 */
public class ErrorOnOpeningEditorException extends RuntimeException {

    public ErrorOnOpeningEditorException(String message, Exception e) {
        super(message, e);
    }

}
