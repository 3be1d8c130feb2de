package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IForeignAttribute;

/**
 * This view attribute represents a foreign key (many-to-1
 * relationship).
 */
public interface IForeignViewAttribute
		extends IViewExprAttribute<IForeignAttribute> {
}
