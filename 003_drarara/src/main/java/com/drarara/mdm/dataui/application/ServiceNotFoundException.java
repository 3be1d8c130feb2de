/*
 * Unchecked exception raised when no service is registered for a class, and it carries that class.
 * For String.class the default message reads "Unable to find service for class [class
 * java.lang.String]".
 */
package com.drarara.mdm.dataui.application;

public class ServiceNotFoundException extends RuntimeException {

  private static String createDefaultMessage(final Class<?> serviceClass) {
    return new StringBuilder("Unable to find service for class [").append(serviceClass).append(
      "]").toString();
  }

  private final Class<?> serviceClass;

  public ServiceNotFoundException(final String message, final Class<?> serviceClass) {
    super(message);
    this.serviceClass = serviceClass;
  }

  public ServiceNotFoundException(final Class<?> serviceClass) {
    this(createDefaultMessage(serviceClass), serviceClass);
  }

  public ServiceNotFoundException(final String message, final Class<?> serviceClass,
    final Throwable cause) {
    super(message, cause);
    this.serviceClass = serviceClass;
  }

  public Class<?> getServiceClass() {
    return serviceClass;
  }
}
