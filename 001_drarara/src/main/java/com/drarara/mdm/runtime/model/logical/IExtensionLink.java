/*
 * An inheritance link drawn between two entity shapes; IModelDiagram lists these links.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

/**
 * Represents an inheritance link.
 */
public interface IExtensionLink extends ILink, Serializable {
	public IEntityShape getFromShape();
	public IEntityShape getToShape();

}
