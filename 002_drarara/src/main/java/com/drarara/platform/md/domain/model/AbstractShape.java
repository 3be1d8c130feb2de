package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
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
		super(pObjMgr);
	}

	@MdaProp
	public int getX() {
		final Integer value = (Integer) get("x");
		return value == null ? 0 : value;
	}

	public void setX(final int pX) {
		set("x", pX);
	}

	@MdaProp
	public int getY() {
		final Integer value = (Integer) get("y");
		return value == null ? 0 : value;
	}

	public void setY(final int pY) {
		set("y", pY);
	}

	@MdaProp
	public int getWidth() {
		final Integer value = (Integer) get("width");
		return value == null ? 0 : value;
	}

	public void setWidth(final int pWidth) {
		set("width", pWidth);
	}

	@MdaProp
	public int getHeight() {
		final Integer value = (Integer) get("height");
		return value == null ? 0 : value;
	}

	public void setHeight(final int pHeight) {
		set("height", pHeight);
	}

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
	public List<AbstractLink> getLinksFrom() {
		return getOutgoingLinks();
	}

	/**
	 * @return the links that end at this shape
	 */
	public List<AbstractLink> getLinksTo() {
		return getIncomingLinks();
	}
}
