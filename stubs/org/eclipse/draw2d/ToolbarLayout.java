// Stand-in for draw2d's ToolbarLayout (GEF draw2d is not served for RAP): children stacked in a row or a column.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Stacks the children in a column (or a row when horizontal), each at its preferred length and
 * stretched across the client area the other way.
 */
public class ToolbarLayout extends AbstractLayout {

	private final boolean mHorizontal;

	public ToolbarLayout() {
		this(false);
	}

	public ToolbarLayout(boolean pHorizontal) {
		mHorizontal = pHorizontal;
	}

	@Override
	public Dimension getPreferredSize(IFigure pContainer) {
		Dimension size = new Dimension();
		for (IFigure child : pContainer.getChildren()) {
			if (!child.isVisible()) {
				continue;
			}
			Dimension pref = child.getPreferredSize();
			if (mHorizontal) {
				size.width += pref.width;
				size.height = Math.max(size.height, pref.height);
			} else {
				size.width = Math.max(size.width, pref.width);
				size.height += pref.height;
			}
		}
		return size;
	}

	@Override
	public void layout(IFigure pContainer) {
		Rectangle client = pContainer.getClientArea();
		int offset = mHorizontal ? client.x : client.y;
		for (IFigure child : pContainer.getChildren()) {
			if (!child.isVisible()) {
				continue;
			}
			Dimension pref = child.getPreferredSize();
			if (mHorizontal) {
				child.setBounds(new Rectangle(offset, client.y, pref.width, client.height));
				offset += pref.width;
			} else {
				child.setBounds(new Rectangle(client.x, offset, client.width, pref.height));
				offset += pref.height;
			}
		}
	}
}
