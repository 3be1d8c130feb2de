package com.drarara.notification.plugins.convergence.file;

/**
 * Exception thrown by the plugin if a mandatory parameter has not been
 * specified
 */
public class MandatoryParameterRuntimeException extends RuntimeException {

    /**
     * The message for a parameter that is mandatory for a given file system
     */
    public static String MANDATORY_PARAMETER_FOR_FILE_SYSTEM
            = "Error the parameter  %s is required for the file system: %s";

    /**
     * Constructs an {@link MandatoryParameterRuntimeException} with a message.
     *
     * @param message The detail message.
     */
    public MandatoryParameterRuntimeException(String message) {
        // Expected to be built from MANDATORY_PARAMETER_FOR_FILE_SYSTEM, which takes the parameter
        // name and then the file system name.
        super(message);
    }

    /**
     * Constructs an {@link MandatoryParameterRuntimeException} with a detail message and a source Exception.
     *
     * @param message         The detail message.
     * @param sourceException The source exception for wrapping.
     */
    public MandatoryParameterRuntimeException(String message, Exception sourceException) {
        // Keeps the cause so the underlying failure stays in the stack trace.
        super(message, sourceException);
    }
}
