/*
 * View attribute based on an expression that wraps an atomic attribute.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;

public interface IAtomicViewAttribute
		extends IViewExprAttribute<IAtomicAttribute> {

}
