/*
 * Declares a class with no members, so its instances carry no state.
 */
package com.drarara.mdm.runtime.model.dbschema.impl;

public class NameValidator {

}
