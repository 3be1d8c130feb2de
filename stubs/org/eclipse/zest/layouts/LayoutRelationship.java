// Stand-in for Zest's LayoutRelationship (Zest layouts are not served for RAP): a link between two layout nodes.
package org.eclipse.zest.layouts;

import org.eclipse.zest.layouts.constraints.LayoutConstraint;

/**
 * A directed link between two nodes of a layout.
 */
public interface LayoutRelationship {

	void setGraphData(Object pData);

	Object getGraphData();

	LayoutEntity getSourceInLayout();

	LayoutEntity getDestinationInLayout();

	Object getLayoutInformation();

	void setLayoutInformation(Object pInternalRelationship);

	void setBendPoints(LayoutBendPoint[] pBendPoints);

	/** Drops the link's bend points, since the nodes move. */
	void clearBendPoints();

	void populateLayoutConstraint(LayoutConstraint pConstraint);
}
