/*
 * View attribute for a complex attribute, giving its atomic parts, the subset of parts that forms
 * the DN, and the separator placed between DN parts.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IComplexAttribute;

import java.util.List;

/**
 * View attribute for complex attributes.
 */
public interface IComplexViewAttribute
		extends IViewAttribute<IComplexAttribute> {
	List<IComplexAtomicViewAttribute> getComplexAtomicViewAttributes();

	public List<IComplexAtomicViewAttribute> getDNAttributes();

	/**
	 * Narrows the return type to IComplexAttribute.
	 */
	@Override
	public IComplexAttribute getAttribute();

	public String getDNSeparator();
}
