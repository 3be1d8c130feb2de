/*
 * Wraps a diagram shape so a Zest layout algorithm can read and move it. The getters report the
 * shape's x, y, width and height as doubles, reporting a null value as 0. The setters write the
 * algorithm's results back onto the shape, truncated to int. The graph data and layout information
 * slots only hold whatever the layout framework stores in them.
 */
package com.drarara.ui.platform.modeldesign.diagram.model;

import com.drarara.platform.md.domain.model.AbstractShape;

import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.constraints.LayoutConstraint;

public class LayoutEntityShapeAdapter implements LayoutEntity {

	private AbstractShape mShape;
	private Object mGraphData;
	private Object mLayoutInfo;

	public LayoutEntityShapeAdapter(AbstractShape shape) {
		mShape = shape;
	}

	@Override
	public int compareTo(Object o) {
		if (this.equals(o)) {
			return 0;
		}
		return -1;
	}

	@Override
	public void setGraphData(Object g) {
		mGraphData = g;
	}

	@Override
	public Object getGraphData() {
		return mGraphData;
	}

	@Override
	public void setLocationInLayout(double x, double y) {
		// The casts truncate toward zero, so a computed x of 12.9 is stored as 12 and -0.5 as 0.
		mShape.setX((int) x);
		mShape.setY((int) y);
	}

	@Override
	public void setSizeInLayout(double width, double height) {
		mShape.setWidth((int) width);
		mShape.setHeight((int) height);
	}

	@Override
	public double getXInLayout() {
		return mShape.getX() == null ? 0 : mShape.getX().intValue();
	}

	@Override
	public double getYInLayout() {
		return mShape.getY() == null ? 0 : mShape.getY().intValue();
	}

	@Override
	public double getWidthInLayout() {
		return mShape.getWidth() == null ? 0 : mShape.getWidth().intValue();
	}

	@Override
	public double getHeightInLayout() {
		return mShape.getHeight() == null ? 0 : mShape.getHeight().intValue();
	}

	@Override
	public Object getLayoutInformation() {
		return mLayoutInfo;
	}

	@Override
	public void setLayoutInformation(Object internalEntity) {
		mLayoutInfo = internalEntity;
	}

	@Override
	public void populateLayoutConstraint(LayoutConstraint constraint) {

	}

}
