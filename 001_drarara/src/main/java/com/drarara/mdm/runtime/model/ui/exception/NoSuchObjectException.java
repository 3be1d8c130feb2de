/*
 * Unchecked exception for looking up a name that is absent; it keeps the type that was searched
 * and the name.
 */
package com.drarara.mdm.runtime.model.ui.exception;

public class NoSuchObjectException extends RuntimeException {

  private Class<?> mClass;
  private String   mName;

  public NoSuchObjectException(Class<?> pClass, String pName) {
    super();
    mName = pName;
    mClass = pClass;
  }

  @Override
  public String getMessage() {
    // The type IUIColumnSection and the name right give the message NoSuchObjectException -
    // IUIColumnSection: right.
    return new StringBuilder(getClass().getSimpleName())
        .append(" - ")
        .append(mClass.getSimpleName())
        .append(": ")
        .append(mName)
        .toString();
  }

  public Class<?> getObjectClass() {
    return mClass;
  }

  public String getName() {
    return mName;
  }

}
