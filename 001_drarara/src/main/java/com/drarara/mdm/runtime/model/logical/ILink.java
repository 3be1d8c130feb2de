package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a Link.
 */
public interface ILink extends Serializable {

	/**
	 * Returns a list of bend points of this link where each bend point is defined by an array of 2 ints for x and y positions
	 */
	public List<int[]> getBendPoints();
	
	/**
	 * Retuns the width of this link.
	 */
	public int getWidth();

	
	/**
	 * Tells whether bend points are absolute coordinates or relative ones.
	 */
	public boolean isAbsoluteBendPoints();

}
