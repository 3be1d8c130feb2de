/*
 * Key-value store passed to validators, read and written by string key.
 */
package com.drarara.commons.validation;

public interface IValidationContext {
   Object getValue(String pKey);
   void setValue(String pKey, Object pValue);
}
