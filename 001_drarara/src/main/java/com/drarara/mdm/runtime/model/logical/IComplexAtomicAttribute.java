/*
 * Single-column field inside a complex attribute, with a qualified name. It links back to its
 * owning complex attribute and to the complex type's definition attribute it realises. It also
 * carries i18n, search and mandatory flags.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;

import java.io.Serializable;

public interface IComplexAtomicAttribute extends IAttribute, IColumnAttribute, IUniquelyNamed, Serializable {

	IComplexAttribute getComplexAttribute();

	String getQualifiedName();

	boolean isI18ned();

	boolean isSearchable();

	boolean isMandatory();

	IDefinitionAttribute getDefinitionAttribute();

}
