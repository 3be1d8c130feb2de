/*
 * Drop location for the grid designer: cell coordinates plus the object under them. The
 * target-only constructor leaves x and y at 0 and hasPosition false, and create checks hasPosition
 * before using the coordinates.
 */
package com.drarara.ui.platform.modeldesign.designview.form;

public class GridPosition implements ViewPosition {

	private int x;
	private int y;
	private Object targetObject;
	private boolean hasPosition;

	public GridPosition(int pX, int pY, Object pTargetObject) {
		x = pX;
		y = pY;
		targetObject = pTargetObject;
		hasPosition = true;
	}

	public GridPosition(int pX, int pY) {
		x = pX;
		y = pY;
		targetObject = null;
		hasPosition = true;
	}

	public GridPosition(Object pTargetObject) {
		targetObject = pTargetObject;
		hasPosition = false;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	@Override
	public Object getTargetObject() {
		return targetObject;
	}

	public boolean hasPosition() {
		return hasPosition;
	}

}
