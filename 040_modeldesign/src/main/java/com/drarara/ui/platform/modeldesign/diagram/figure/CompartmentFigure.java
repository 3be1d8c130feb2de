package com.drarara.ui.platform.modeldesign.diagram.figure;

import org.eclipse.draw2d.AbstractBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A compartment of a diagram figure: its children are stacked from the top, left-aligned, under a
 * line that separates the compartment from what is above it.
 */
public class CompartmentFigure extends Figure {

	/**
	 * Draws a one-pixel line along the top of the figure.
	 */
	private static class CompartmentBorder extends AbstractBorder {

		@Override
		public Insets getInsets(IFigure pFigure) {
			return new Insets(1, 0, 0, 0);
		}

		@Override
		public void paint(IFigure pFigure, Graphics pGraphics, Insets pInsets) {
			Rectangle bounds = getPaintRectangle(pFigure, pInsets);
			pGraphics.drawLine(bounds.getTopLeft(), bounds.getTopRight());
		}
	}

	public CompartmentFigure() {
		ToolbarLayout layout = new ToolbarLayout();
		layout.setMinorAlignment(ToolbarLayout.ALIGN_TOPLEFT);
		layout.setStretchMinorAxis(false);
		layout.setSpacing(2);
		setLayoutManager(layout);
		setBorder(new CompartmentBorder());
	}

}
