/*
 * Holds a drop target and an integer drop location. Both are set once in the constructor and only
 * read afterwards.
 */
package com.drarara.ui.platform.modeldesign.designview.form;

public class FlowPosition implements ViewPosition{

	private Object targetObject;
	private int dropLocation;
	
	public FlowPosition(Object targetObject, int dropLocation) {
		super();
		this.targetObject = targetObject;
		this.dropLocation = dropLocation;
	}

	@Override
	public Object getTargetObject() {
		return targetObject;
	}

	public int getDropLocation() {
		return dropLocation;
	}

	
	
	
}
