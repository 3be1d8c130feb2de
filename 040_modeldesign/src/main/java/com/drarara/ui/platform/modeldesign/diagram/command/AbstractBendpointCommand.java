/*
 * Base GEF command that carries the data for a bend point change on a link: the link, an index, a
 * location and two relative dimensions. The caller sets all of these before execution, and
 * subclasses read them.
 */
package com.drarara.ui.platform.modeldesign.diagram.command;

import com.drarara.platform.md.domain.model.AbstractLink;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class AbstractBendpointCommand extends Command {

	private int mIndex;
	private Point mLocation;
	private AbstractLink mLink;
	private Dimension mDim1;
	private Dimension mDim2;

	public AbstractLink getLink() {
		return mLink;
	}
	
	public void setLink(AbstractLink pLink) {
		mLink = pLink;
	}
	public int getIndice(){
		 return mIndex;
	}

	public Point getLocation(){
		 return mLocation;
	}

	public void setIndex(int pIndice){
		mIndex = pIndice;
	}
	
	public void setLocation(Point pPoint){
		mLocation = pPoint;
	}

	/**
	 * Both dimensions are stored together; subclasses read width and height from each.
	 */
	public void setRelativeDimensions(Dimension dim1, Dimension dim2){
		mDim1 = dim1;
		mDim2 = dim2;
	}
	
	public Dimension getRelativeDimension1() {
		return mDim1;
	}
	
	public Dimension getRelativeDimension2(){
		return mDim2;
	}
}
