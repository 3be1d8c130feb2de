/*
 * Unchecked error with no message, thrown by DBSchema.getIndex for an unknown name.
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchIndexException extends RuntimeException {

}
