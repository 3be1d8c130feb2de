package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A link between two shapes of a diagram. Its bend points are kept as text: "REL" (each point
 * given by its offsets to both ends) or "ABS" (each point given by its place), then the points
 * separated by '*', each as "x1;y1;x2;y2".
 */
@MdaClass(table = "MTA_MD_LINK")
public abstract class AbstractLink extends AbstractDomainSubject {

	/**
	 * Creates a new AbstractLink in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractLink(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 4000)
	public String getBendPoints() {
		return (String) get("bendPoints");
	}

	public void setBendPoints(final String pBendPoints) {
		set("bendPoints", pBendPoints);
	}

	@MdaProp
	public int getWidth() {
		final Integer value = (Integer) get("width");
		// An unset width reads as 0.
		return value == null ? 0 : value;
	}

	public void setWidth(final int pWidth) {
		set("width", pWidth);
	}

	@MdaProp(length = 30)
	public String getLineColor() {
		return (String) get("lineColor");
	}

	public void setLineColor(final String pLineColor) {
		set("lineColor", pLineColor);
	}

	@MdaRef(name = "AbstractLinkReferencesFromShape", type = RefType.NULLABLE_REF, inverse = "outgoingLinks")
	public AbstractShape getFromShape() {
		return getRef("fromShape");
	}

	public void setFromShape(final AbstractShape pFromShape) {
		setRef("fromShape", pFromShape);
	}

	/**
	 * @return the objects of the model that fromShape may be set to
	 */
	public List<AbstractShape> getFromShapeCandidates() {
		// Without a work unit there is nothing to pick from.
		return getWorkUnit() == null ? Collections.<AbstractShape> emptyList() : getWorkUnit().getObjects(AbstractShape.class, null);
	}

	@MdaRef(name = "AbstractLinkReferencesToShape", type = RefType.NULLABLE_REF, inverse = "incomingLinks")
	public AbstractShape getToShape() {
		return getRef("toShape");
	}

	public void setToShape(final AbstractShape pToShape) {
		setRef("toShape", pToShape);
	}

	/**
	 * @return the objects of the model that toShape may be set to
	 */
	public List<AbstractShape> getToShapeCandidates() {
		return getWorkUnit() == null ? Collections.<AbstractShape> emptyList() : getWorkUnit().getObjects(AbstractShape.class, null);
	}

	private static final String RELATIVE = "REL"; //$NON-NLS-1$
	private static final String ABSOLUTE = "ABS"; //$NON-NLS-1$

	/**
	 * @return true when the bend points are places rather than offsets to the ends
	 */
	public boolean isAbsoluteBendPoints() {
		return getBendPoints() != null && getBendPoints().startsWith(ABSOLUTE);
	}

	/**
	 * @return true when the link starts and ends at the same shape
	 */
	public boolean isSelfReference() {
		// False when fromShape is null, even if toShape is null too.
		return getFromShape() != null && getFromShape().equals(getToShape());
	}

	private List<int[]> readBendPoints() {
		final List<int[]> points = new ArrayList<>();
		final String text = getBendPoints();
		// Both prefixes are three characters, so cutting RELATIVE.length() strips "ABS" as well.
		// Null text, or text holding only a prefix, yields an empty list.
		if (text == null || text.length() <= RELATIVE.length()) {
			return points;
		}
		for (final String point : text.substring(RELATIVE.length()).split("\\*")) { //$NON-NLS-1$
			final String[] values = point.split(";"); //$NON-NLS-1$
			final int[] coordinates = new int[4];
			for (int i = 0; i < coordinates.length; i++) {
				// A point with fewer than four values repeats its last value for the rest, so
				// "5;7" reads as {5, 7, 7, 7}. A value that is not a number throws
				// NumberFormatException.
				coordinates[i] = Integer.parseInt(values[Math.min(i, values.length - 1)].trim());
			}
			points.add(coordinates);
		}
		return points;
	}

	private void writeBendPoints(final boolean pAbsolute, final List<int[]> pPoints) {
		// No points are stored as null rather than as a bare prefix, so removing the last bend
		// point leaves a straight link.
		if (pPoints.isEmpty()) {
			setBendPoints(null);
			return;
		}
		// The offsets are written unchanged under either prefix; only the flag records how they
		// are read.
		final StringBuilder text = new StringBuilder(pAbsolute ? ABSOLUTE : RELATIVE);
		for (int i = 0; i < pPoints.size(); i++) {
			final int[] point = pPoints.get(i);
			if (i > 0) {
				text.append('*');
			}
			text.append(point[0]).append(';').append(point[1]).append(';').append(point[2]).append(';').append(point[3]);
		}
		setBendPoints(text.toString());
	}

	public int getBendPointsSize() {
		// Every getter parses the whole text again. An index out of range throws
		// IndexOutOfBoundsException.
		return readBendPoints().size();
	}

	public int getX1(final int pIndex) {
		return readBendPoints().get(pIndex)[0];
	}

	public int getY1(final int pIndex) {
		return readBendPoints().get(pIndex)[1];
	}

	public int getX2(final int pIndex) {
		return readBendPoints().get(pIndex)[2];
	}

	public int getY2(final int pIndex) {
		return readBendPoints().get(pIndex)[3];
	}

	/**
	 * Inserts a bend point at the given index, given by its offsets to both ends.
	 */
	public void addBendPoint(final int pIndex, final int pX1, final int pY1, final int pX2, final int pY2) {
		final List<int[]> points = readBendPoints();
		points.add(pIndex, new int[] { pX1, pY1, pX2, pY2 });
		// Keeps the stored mode. A link with no bend points has null text, so its first point is
		// stored as "REL".
		writeBendPoints(isAbsoluteBendPoints(), points);
	}

	/**
	 * Moves the bend point at the given index to new offsets.
	 */
	public void moveBendPoint(final int pIndex, final int pX1, final int pY1, final int pX2, final int pY2) {
		final List<int[]> points = readBendPoints();
		points.set(pIndex, new int[] { pX1, pY1, pX2, pY2 });
		writeBendPoints(isAbsoluteBendPoints(), points);
	}

	public void removeBendPoint(final int pIndex) {
		final List<int[]> points = readBendPoints();
		points.remove(pIndex);
		writeBendPoints(isAbsoluteBendPoints(), points);
	}

	/**
	 * Makes the link straight.
	 */
	public void clearBendPoints() {
		setBendPoints(null);
	}

	/**
	 * Gives a link from a shape to itself a loop above the top right corner of the shape.
	 */
	public void selfReference() {
		final List<int[]> points = new ArrayList<>();
		points.add(new int[] { 40, -60, 40, -60 });
		points.add(new int[] { 120, -60, 120, -60 });
		points.add(new int[] { 120, 0, 120, 0 });
		// Always stored as relative, replacing any earlier points:
		// "REL40;-60;40;-60*120;-60;120;-60*120;0;120;0".
		writeBendPoints(false, points);
	}
}
