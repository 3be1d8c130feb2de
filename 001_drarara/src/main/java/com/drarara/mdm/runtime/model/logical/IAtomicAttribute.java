/*
 * Single-column entity attribute with validation scopes for mandatory and Lov checks, plus i18n,
 * search and mandatory flags.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

public interface IAtomicAttribute extends IColumnAttribute, IEntityAttribute {

	ValidationScope getMandatoryValidationScope();

	ValidationScope getLovValidationScope();

	boolean isI18ned();

	boolean isSearchable();

	boolean isMandatory();

}
