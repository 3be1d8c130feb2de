/*
 * Unchecked exception for adding an object under a name already in use; it keeps the object's type
 * and name.
 */
package com.drarara.mdm.runtime.model.ui.exception;

public class DuplicateObjectException extends RuntimeException {

  private Class<?> mClass;
  private String   mName;

  public DuplicateObjectException(Class<?> pClass, String pName) {
    super();
    mName = pName;
    mClass = pClass;
  }

  @Override
  public String getMessage() {
    // The type IUIFormSection and the name main give the message DuplicateObjectException -
    // IUIFormSection: main.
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
