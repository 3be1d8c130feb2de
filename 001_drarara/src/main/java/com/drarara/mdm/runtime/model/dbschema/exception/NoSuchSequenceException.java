/*
 * Unchecked error with no message, thrown by DBSchema.getSequence for an unknown name.
 */
package com.drarara.mdm.runtime.model.dbschema.exception;

public class NoSuchSequenceException extends RuntimeException {

}
