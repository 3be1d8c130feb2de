/*
 * Marker type tying built-in column attributes to the common column attribute contract.
 */
package com.drarara.mdm.runtime.model.builtin;

import com.drarara.mdm.runtime.model.common.IColumnAttribute;

public interface IBuiltInColumnAttribute extends IColumnAttribute {

}
