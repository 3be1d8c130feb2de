package com.drarara.mdm.runtime.model.dataaccess;

import com.drarara.mdm.runtime.model.logical.IPKAttribute;

/**
 * This view attribute represents an access to a logical primary key.
 *
 *
 */
public interface IPkViewAttribute
		extends IViewExprAttribute<IPKAttribute> {

}
