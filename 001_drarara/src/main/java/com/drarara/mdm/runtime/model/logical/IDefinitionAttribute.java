/*
 * An attribute of a complex type that combines column attribute data with I18ned, searchable and
 * mandatory flags and a unique name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

import java.io.Serializable;

public interface IDefinitionAttribute extends IColumnAttribute, IUniquelyNamed, Serializable {
	public IComplexType getComplexType();
	public boolean isI18ned();
	public boolean isSearchable();
	public boolean isMandatory();
	public static final String DEFINITION_ATTRIBUTE_PREFIX = "DefinitionAttribute";
}
