/*
 * Presents a diagram link to a Zest layout as a relationship. Its ends are looked up through the
 * shared ZestLayoutSupport, so source and destination resolve to the same cached entity adapters
 * used for the shapes. Bend points the layout computes are dropped. Clearing bend points is passed
 * on to the link itself unless mKeepExistingBendPoint is set.
 */
package com.drarara.ui.platform.modeldesign.diagram.model;

import com.drarara.platform.md.domain.model.AbstractLink;

import org.eclipse.zest.layouts.LayoutBendPoint;
import org.eclipse.zest.layouts.LayoutEntity;
import org.eclipse.zest.layouts.LayoutRelationship;
import org.eclipse.zest.layouts.constraints.LayoutConstraint;

public class LayoutRelationshipAdatapter implements LayoutRelationship {

	private AbstractLink mLink;
	private Object mGraphData;
	private Object mLayoutInfo;
	private ZestLayoutSupport mZestLayoutSupport;
	private boolean mKeepExistingBendPoint=false;

	public LayoutRelationshipAdatapter(AbstractLink link,ZestLayoutSupport zestLayoutSupport) {
		mLink=link;
		mZestLayoutSupport=zestLayoutSupport;
	}

	@Override
	public void setGraphData(Object g) {
		mGraphData=g;
	}

	@Override
	public Object getGraphData() {
		return mGraphData;
	}

	@Override
	public LayoutEntity getSourceInLayout() {
		// The end is resolved through the support on each call, so a shape not yet seen gets an
		// adapter created and cached on the spot.
		return mZestLayoutSupport.getLayoutEntity(mLink.getFromShape());
	}

	@Override
	public LayoutEntity getDestinationInLayout() {
		return mZestLayoutSupport.getLayoutEntity(mLink.getToShape());
	}

	@Override
	public Object getLayoutInformation() {
		return mLayoutInfo;
	}

	@Override
	public void setLayoutInformation(Object internalEntity) {
		mLayoutInfo=internalEntity;
	}

	@Override
	public void setBendPoints(LayoutBendPoint[] bendPoints) {
		// bend points computed by the layout are ignored
	}

	@Override
	public void clearBendPoints() {
		
		// With the flag false, its initial value, each call erases the link's stored bend points.
		if(!mKeepExistingBendPoint){
			mLink.clearBendPoints();
		}

	}

	@Override
	public void populateLayoutConstraint(LayoutConstraint constraint) {

	}

}
