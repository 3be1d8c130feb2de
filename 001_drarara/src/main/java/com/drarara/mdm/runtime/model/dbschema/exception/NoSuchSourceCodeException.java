/*
 * Unchecked error with no message, thrown by DBSchema.getSourceCodeObject for an unknown name and
 * type.
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchSourceCodeException extends RuntimeException {

}
