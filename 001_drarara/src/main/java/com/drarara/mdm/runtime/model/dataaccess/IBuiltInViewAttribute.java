package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;

/**
 * This view attribute represents an access to a built-in column.
 *
 *
 */
public interface IBuiltInViewAttribute
		extends IViewExprAttribute<IBuiltInColumnAttribute> {
}
