package com.drarara.ui.platform.modeldesign.diagram.figure;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.GC;

/**
 * A compartment of a diagram figure: its children are stacked from the top under a line that
 * separates the compartment from what is above it.
 */
public class CompartmentFigure extends Figure {

	/**
	 * Draws a one-pixel line along the top of the figure.
	 */
	private static class CompartmentBorder implements Border {

		@Override
		public Insets getInsets(IFigure pFigure) {
			// Reserves the top pixel row for the line, so the children are laid out under it.
			return new Insets(1, 0, 0, 0);
		}

		@Override
		public void paint(IFigure pFigure, GC pGC) {
			Rectangle bounds = pFigure.getBounds();
			pGC.setForeground(pFigure.getForegroundColor());
			// right() is exclusive: for x 10 and width 50 the line runs from 10 to 59.
			pGC.drawLine(bounds.x, bounds.y, bounds.right() - 1, bounds.y);
		}
	}

	public CompartmentFigure() {
		// ToolbarLayout is vertical by default and stacks the children from the top.
		setLayoutManager(new ToolbarLayout());
		setBorder(new CompartmentBorder());
	}

}
