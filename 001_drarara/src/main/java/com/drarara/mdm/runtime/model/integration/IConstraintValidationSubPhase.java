/*
 * A sub-phase naming a constraint and its type, with its database tasks; it declares maximum
 * lengths of 128 and 30 for those names.
 */
package com.drarara.mdm.runtime.model.integration;

import java.util.List;

public interface IConstraintValidationSubPhase extends IPhase {

	public static final int MAX_CONSNAME_LEN = 128;
	public static final int MAX_CONSTYPE_LEN = 30;

	String getConstraintName();

	String getConstraintType();

	List<IDBTaskDefinition> getTasks();

}
