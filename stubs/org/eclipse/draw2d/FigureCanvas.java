// Stand-in for draw2d's FigureCanvas (GEF draw2d is not served for RAP): shows a figure tree in a RAP Canvas.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Transform;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

/**
 * A canvas that lays out and paints one figure tree at a scale. The figure fills at least the
 * visible area; inside a ScrolledComposite the canvas grows to the figure's preferred size, so the
 * scroll bars reach all of it. Changes to the figures are gathered and applied once, at the end of
 * the current request.
 */
public class FigureCanvas extends Canvas {

	private IFigure mContents;

	private double mScale = 1;

	private boolean mScheduled;

	private boolean mUpdating;

	public FigureCanvas(Composite pParent) {
		// draw2d's FigureCanvas scrolls with its own scroll bars; this one has none and relies on
		// a ScrolledComposite parent.
		super(pParent, SWT.NONE);
		setBackground(ColorConstants.white);
		addPaintListener(pEvent -> paintContents(pEvent.gc));
		Composite viewport = pParent instanceof ScrolledComposite ? pParent : this;
		viewport.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent pEvent) {
				scheduleUpdate();
			}
		});
	}

	public void setContents(IFigure pFigure) {
		if (mContents instanceof Figure) {
			((Figure) mContents).mCanvas = null;
		}
		mContents = pFigure;
		if (pFigure instanceof Figure) {
			((Figure) pFigure).mCanvas = this;
		}
		scheduleUpdate();
	}

	public IFigure getContents() {
		return mContents;
	}

	/**
	 * draw2d's FigureCanvas has no scale; there a scalable figure in the tree zooms.
	 */
	public void setScale(double pScale) {
		mScale = pScale;
		scheduleUpdate();
	}

	/** The point of the figures under a point of this canvas. */
	public Point toFigure(int pX, int pY) {
		return new Point((int) Math.floor(pX / mScale), (int) Math.floor(pY / mScale));
	}

	/** The size of the area shown, in figure coordinates. */
	public Dimension getVisibleSize() {
		org.eclipse.swt.graphics.Rectangle area = getParent() instanceof ScrolledComposite
				? getParent().getClientArea() : getClientArea();
		return new Dimension((int) (area.width / mScale), (int) (area.height / mScale));
	}

	/** Asks for one layout and paint at the end of the current request. */
	void scheduleUpdate() {
		if (mScheduled || mUpdating || isDisposed()) {
			return;
		}
		mScheduled = true;
		getDisplay().asyncExec(this::updateFigures);
	}

	/** Lays the figures out at once and repaints them. */
	public void updateFigures() {
		mScheduled = false;
		if (isDisposed() || mContents == null) {
			return;
		}
		mUpdating = true;
		try {
			invalidateTree(mContents);
			Dimension pref = mContents.getPreferredSize();
			Dimension visible = getVisibleSize();
			mContents.setBounds(new Rectangle(0, 0, Math.max(pref.width, visible.width),
					Math.max(pref.height, visible.height)));
			mContents.validate();
			int width = (int) Math.ceil(pref.width * mScale);
			int height = (int) Math.ceil(pref.height * mScale);
			if (getParent() instanceof ScrolledComposite) {
				((ScrolledComposite) getParent()).setMinSize(width, height);
			} else {
				setSize(Math.max(width, getSize().x), Math.max(height, getSize().y));
			}
		} finally {
			mUpdating = false;
		}
		redraw();
	}

	/**
	 * RAP measures a text on the client after a first estimate, so each update lays every figure
	 * out again with the sizes known by then.
	 */
	private static void invalidateTree(IFigure pFigure) {
		pFigure.invalidate();
		for (IFigure child : pFigure.getChildren()) {
			invalidateTree(child);
		}
	}

	@Override
	public org.eclipse.swt.graphics.Point computeSize(int pWHint, int pHHint, boolean pChanged) {
		if (mContents == null) {
			return super.computeSize(pWHint, pHHint, pChanged);
		}
		Dimension pref = mContents.getPreferredSize();
		return new org.eclipse.swt.graphics.Point(pWHint != SWT.DEFAULT ? pWHint : (int) Math.ceil(pref.width * mScale),
				pHHint != SWT.DEFAULT ? pHHint : (int) Math.ceil(pref.height * mScale));
	}

	private void paintContents(GC pGC) {
		if (mContents == null) {
			return;
		}
		mUpdating = true;
		Transform transform = null;
		try {
			mContents.validate();
			if (mScale != 1) {
				transform = new Transform(getDisplay());
				transform.scale((float) mScale, (float) mScale);
				pGC.setTransform(transform);
			}
			mContents.paint(pGC);
		} finally {
			mUpdating = false;
			if (transform != null) {
				pGC.setTransform(null);
				transform.dispose();
			}
		}
	}
}
