// Stand-in for draw2d's StackLayout (GEF draw2d is not served for RAP): every child fills the client area.
package org.eclipse.draw2d;

import org.eclipse.draw2d.geometry.Dimension;

/**
 * Gives each child the whole client area, one on top of the other.
 */
public class StackLayout extends AbstractLayout {

	@Override
	public Dimension getPreferredSize(IFigure pContainer) {
		Dimension size = new Dimension();
		for (IFigure child : pContainer.getChildren()) {
			Dimension pref = child.getPreferredSize();
			size.width = Math.max(size.width, pref.width);
			size.height = Math.max(size.height, pref.height);
		}
		return size;
	}

	@Override
	public void layout(IFigure pContainer) {
		for (IFigure child : pContainer.getChildren()) {
			child.setBounds(pContainer.getClientArea());
		}
	}
}
