// Stand-in for draw2d's Figure (GEF draw2d is not served for RAP): the figure tree with bounds, children and layout.
package org.eclipse.draw2d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

/**
 * Base figure. All figures of one canvas share its coordinates: moving a figure moves its children
 * with it, and a layout manager places the children inside the client area (the bounds less the
 * border insets). Colors and font not set on a figure come from its parent.
 */
public class Figure implements IFigure {

	private static final Insets NO_INSETS = new Insets();

	private final List<IFigure> mChildren = new ArrayList<>();

	private IFigure mParent;

	private final Rectangle mBounds = new Rectangle();

	private LayoutManager mLayoutManager;

	private Border mBorder;

	private Color mForeground;

	private Color mBackground;

	private Font mFont;

	private boolean mOpaque;

	private boolean mVisible = true;

	private boolean mValid;

	/** Set on the top figure of a canvas, which it asks for layouts and paints. */
	FigureCanvas mCanvas;

	@Override
	public void add(IFigure pFigure) {
		add(pFigure, null);
	}

	@Override
	public void add(IFigure pFigure, Object pConstraint) {
		add(pFigure, pConstraint, -1);
	}

	@Override
	public void add(IFigure pFigure, Object pConstraint, int pIndex) {
		if (pFigure.getParent() != null) {
			pFigure.getParent().remove(pFigure);
		}
		// An index below -1 or past the end appends here, where draw2d throws
		// IndexOutOfBoundsException, and no cycle check is made, unlike draw2d.
		mChildren.add(pIndex < 0 || pIndex > mChildren.size() ? mChildren.size() : pIndex, pFigure);
		pFigure.setParent(this);
		if (pConstraint != null) {
			setConstraint(pFigure, pConstraint);
		}
		revalidate();
	}

	@Override
	public void remove(IFigure pFigure) {
		// Removing a figure that is not a child does nothing here, unlike draw2d, which throws
		// IllegalArgumentException.
		if (mChildren.remove(pFigure)) {
			pFigure.setParent(null);
			if (mLayoutManager != null) {
				mLayoutManager.remove(pFigure);
			}
			revalidate();
		}
	}

	@Override
	public List<IFigure> getChildren() {
		return Collections.unmodifiableList(mChildren);
	}

	@Override
	public IFigure getParent() {
		return mParent;
	}

	@Override
	public void setParent(IFigure pParent) {
		mParent = pParent;
	}

	@Override
	public void setConstraint(IFigure pChild, Object pConstraint) {
		if (mLayoutManager != null) {
			mLayoutManager.setConstraint(pChild, pConstraint);
		}
		revalidate();
	}

	@Override
	public LayoutManager getLayoutManager() {
		return mLayoutManager;
	}

	@Override
	public void setLayoutManager(LayoutManager pManager) {
		mLayoutManager = pManager;
		revalidate();
	}

	@Override
	public Rectangle getBounds() {
		return mBounds;
	}

	@Override
	public void setBounds(Rectangle pBounds) {
		int dx = pBounds.x - mBounds.x;
		int dy = pBounds.y - mBounds.y;
		boolean resized = pBounds.width != mBounds.width || pBounds.height != mBounds.height;
		if (dx == 0 && dy == 0 && !resized) {
			return;
		}
		mBounds.setBounds(pBounds);
		if (dx != 0 || dy != 0) {
			for (IFigure child : mChildren) {
				Rectangle r = child.getBounds().getCopy();
				child.setBounds(r.translate(dx, dy));
			}
		}
		mValid = mValid && !resized;
		repaint();
	}

	@Override
	public Rectangle getClientArea() {
		return mBounds.getCopy().shrink(getInsets());
	}

	@Override
	public Insets getInsets() {
		return mBorder == null ? NO_INSETS : mBorder.getInsets(this);
	}

	@Override
	public Dimension getPreferredSize() {
		Insets insets = getInsets();
		Dimension size = mLayoutManager != null ? mLayoutManager.getPreferredSize(this) : getOwnPreferredSize();
		return new Dimension(size.width + insets.getWidth(), size.height + insets.getHeight());
	}

	/** The size of the client area a figure without a layout manager asks for. */
	protected Dimension getOwnPreferredSize() {
		Insets insets = getInsets();
		return new Dimension(Math.max(0, mBounds.width - insets.getWidth()),
				Math.max(0, mBounds.height - insets.getHeight()));
	}

	@Override
	public void setBorder(Border pBorder) {
		mBorder = pBorder;
		revalidate();
	}

	@Override
	public Color getForegroundColor() {
		if (mForeground == null && mParent != null) {
			return mParent.getForegroundColor();
		}
		// With no color set up to the top, this falls back to black, where draw2d returns null.
		return mForeground != null ? mForeground : ColorConstants.black;
	}

	@Override
	public void setForegroundColor(Color pColor) {
		mForeground = pColor;
		repaint();
	}

	@Override
	public Color getBackgroundColor() {
		if (mBackground == null && mParent != null) {
			return mParent.getBackgroundColor();
		}
		// Falls back to white at the top, where draw2d returns null.
		return mBackground != null ? mBackground : ColorConstants.white;
	}

	@Override
	public void setBackgroundColor(Color pColor) {
		mBackground = pColor;
		repaint();
	}

	@Override
	public Font getFont() {
		if (mFont == null && mParent != null) {
			return mParent.getFont();
		}
		// Falls back to the display's system font at the top, where draw2d returns null.
		return mFont != null ? mFont : Display.getCurrent().getSystemFont();
	}

	@Override
	public void setFont(Font pFont) {
		mFont = pFont;
		revalidate();
	}

	@Override
	public boolean isOpaque() {
		return mOpaque;
	}

	@Override
	public void setOpaque(boolean pOpaque) {
		mOpaque = pOpaque;
		repaint();
	}

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
		revalidate();
	}

	@Override
	public void translateToAbsolute(Point pPoint) {
		// every figure of a canvas uses the canvas coordinates; the zoom is applied when painting
	}

	@Override
	public void translateToRelative(Point pPoint) {
		// see translateToAbsolute
	}

	@Override
	public boolean containsPoint(int pX, int pY) {
		return mBounds.contains(pX, pY);
	}

	@Override
	public IFigure findFigureAt(int pX, int pY) {
		if (!mVisible) {
			return null;
		}
		for (int i = mChildren.size() - 1; i >= 0; i--) {
			IFigure found = mChildren.get(i).findFigureAt(pX, pY);
			if (found != null) {
				return found;
			}
		}
		return containsPoint(pX, pY) ? this : null;
	}

	@Override
	public void invalidate() {
		mValid = false;
	}

	@Override
	public void revalidate() {
		invalidate();
		if (mParent != null) {
			mParent.revalidate();
		} else if (mCanvas != null) {
			mCanvas.scheduleUpdate();
		}
	}

	@Override
	public void repaint() {
		IFigure top = this;
		while (top.getParent() != null) {
			top = top.getParent();
		}
		if (top instanceof Figure && ((Figure) top).mCanvas != null) {
			((Figure) top).mCanvas.scheduleUpdate();
		}
	}

	@Override
	public void validate() {
		if (!mValid) {
			mValid = true;
			if (mLayoutManager != null) {
				mLayoutManager.layout(this);
			}
		}
		for (IFigure child : new ArrayList<>(mChildren)) {
			child.validate();
		}
	}

	@Override
	public void paint(GC pGC) {
		if (!mVisible) {
			return;
		}
		pGC.setFont(getFont());
		paintFigure(pGC);
		for (IFigure child : new ArrayList<>(mChildren)) {
			child.paint(pGC);
		}
		if (mBorder != null) {
			mBorder.paint(this, pGC);
		}
	}

	/** Paints this figure alone, below its children; an opaque figure fills its bounds. */
	protected void paintFigure(GC pGC) {
		if (mOpaque) {
			pGC.setBackground(getBackgroundColor());
			pGC.fillRectangle(mBounds.x, mBounds.y, mBounds.width, mBounds.height);
		}
	}
}
