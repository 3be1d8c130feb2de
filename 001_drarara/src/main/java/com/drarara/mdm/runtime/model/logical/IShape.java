/*
 * Integer position and size of a shape; workflow nodes extend it.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public interface IShape extends Serializable {

	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();

}
