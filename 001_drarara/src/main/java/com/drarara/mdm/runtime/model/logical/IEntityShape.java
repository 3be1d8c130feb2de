/*
 * Diagram shape for one entity, adding border and title font colors.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IEntityShape extends IShape, Serializable{
	public IEntity getEntity();
	public String getBoderColor();
	public String getFontTitleColor();
}
