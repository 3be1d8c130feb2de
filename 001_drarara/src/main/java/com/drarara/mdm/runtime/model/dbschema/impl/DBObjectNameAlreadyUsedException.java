/*
 * Unchecked error for a name clash in a DBSchema; its constructor is package-private, so only this
 * package creates it.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

public class DBObjectNameAlreadyUsedException extends RuntimeException {
  DBObjectNameAlreadyUsedException(String objectName) {
    super(new StringBuilder("There is already an object named ").append(objectName).append(" in this DBSchema").toString());
  }

 
}
