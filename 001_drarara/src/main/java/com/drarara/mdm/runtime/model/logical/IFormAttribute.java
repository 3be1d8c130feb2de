/*
 * One attribute on a form view, combining display settings with forced read-only and a height; its
 * section link, expansion flags and width are deprecated.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IFormAttribute extends IUniquelyNamed, Serializable, IDisplayViewAttribute{
	public boolean isForceReadOnly();
	@Deprecated
	public IFormSection getFormSection();
	@Deprecated
	public boolean isDefaultExpanded() ;
	@Deprecated
	public boolean isExpandable();
	public Integer getHeight();
	@Deprecated
	public Integer getWidth();
	public static final String FORM_ATTRIBUTE_PREFIX="FormAttribute";
}
