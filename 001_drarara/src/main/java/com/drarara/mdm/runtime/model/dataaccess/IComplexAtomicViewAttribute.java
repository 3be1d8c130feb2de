package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;

/**
 * View attribute referencing an atomic attribute of a complex attribute.
 */
public interface IComplexAtomicViewAttribute
		extends IViewExprAttribute<IComplexAtomicAttribute> {
	/**
	 * The complex view attribute that contains this atomic member.
	 */
	public IComplexViewAttribute getComplexViewAttribute();
}
