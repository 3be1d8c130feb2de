// Stand-in for Zest's LayoutEntity (Zest layouts are not served for RAP): a node placed by a layout.
package org.eclipse.zest.layouts;

import org.eclipse.zest.layouts.constraints.LayoutConstraint;

/**
 * A node as a layout sees it: its position (top-left corner) and size, which the layout reads and
 * sets, and slots for the caller's and the layout's own data.
 */
public interface LayoutEntity extends Comparable {

	void setGraphData(Object pData);

	Object getGraphData();

	void setLocationInLayout(double pX, double pY);

	void setSizeInLayout(double pWidth, double pHeight);

	double getXInLayout();

	double getYInLayout();

	double getWidthInLayout();

	double getHeightInLayout();

	Object getLayoutInformation();

	void setLayoutInformation(Object pInternalEntity);

	void populateLayoutConstraint(LayoutConstraint pConstraint);
}
