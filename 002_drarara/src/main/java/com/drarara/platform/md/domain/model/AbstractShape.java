package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import java.util.List;

/**
 * A shape of a diagram, at its place.
 */
@MdaClass(table = "MTA_MD_SHAPE")
public abstract class AbstractShape extends AbstractDomainSubject {

	/**
	 * Creates a new AbstractShape in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractShape(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
		super(pObjMgr);
	}

	/**
	 * Coordinates and sizes are Integer and may be null while the shape has not been placed.
	 */
	@MdaProp
	public Integer getX() {
		return (Integer) get("x");
	}

	public void setX(final Integer pX) {
		set("x", pX);
	}

	@MdaProp
	public Integer getY() {
		return (Integer) get("y");
	}

	public void setY(final Integer pY) {
		set("y", pY);
	}

	@MdaProp
	public Integer getWidth() {
		return (Integer) get("width");
	}

	public void setWidth(final Integer pWidth) {
		set("width", pWidth);
	}

	@MdaProp
	public Integer getHeight() {
		return (Integer) get("height");
	}

	public void setHeight(final Integer pHeight) {
		set("height", pHeight);
	}

	/**
	 * The colour is kept as text of at most 30 characters.
	 */
	@MdaProp(length = 30)
	public String getBorderColor() {
		return (String) get("borderColor");
	}

	public void setBorderColor(final String pBorderColor) {
		set("borderColor", pBorderColor);
	}

	/**
	 * @return the abstract links whose fromShape is this AbstractShape, read-only
	 */
	public List<AbstractLink> getOutgoingLinks() {
		return getRefList("outgoingLinks");
	}

	/**
	 * @return the abstract links whose toShape is this AbstractShape, read-only
	 */
	public List<AbstractLink> getIncomingLinks() {
		return getRefList("incomingLinks");
	}

	/**
	 * @return the links that start from this shape
	 */
	@ComputedProperty(dependencies = "outgoingLinks")
	public List<AbstractLink> getLinksFrom() {
		return getOutgoingLinks();
	}

	/**
	 * @return the links that end at this shape
	 */
	@ComputedProperty(dependencies = "incomingLinks")
	public List<AbstractLink> getLinksTo() {
		return getIncomingLinks();
	}
}
