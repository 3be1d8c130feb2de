package com.drarara.ui.commons.util.layout;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Customized version of {@link GridLayout}.
 * It is assumed that the maximum number of lines are the same.
 */
public class XYGridLayout extends Layout {


	/**
	 * specifies the number of cell columns in the layout.  
	 */
	public int numColumns = 12;

	/**
	 * specifies the height (in pixels) of a cell line. the default value is 30.
	 */
	public int lineHeightInPixel = 30;

	/**
	 * specifies the horizontal margin width (in pixels) of the client area. the
	 * default value is 5.
	 */
	public int marginWidth = 5;

	/**
	 * specifies the vertical margin width (in pixels) of the client area. the
	 * default value is 5.
	 */
	public int marginHeight = 5;

	/**
	 * specifies the additional left margin width (in pixels) of the client
	 * area. the default value is 0.
	 */
	public int marginLeft = 0;

	/**
	 * specifies the additional top margin width (in pixels) of the client area.
	 * the default value is 0.
	 */
	public int marginTop = 0;

	/**
	 * specifies the additional right margin width (in pixels) of the client
	 * area. the default value is 0.
	 */
	public int marginRight = 0;

	/**
	 * specifies the additional bottom margin width (in pixels) of the client
	 * area. the default value is 0.
	 */
	public int marginBottom = 0;

	/**
	 * specifies the horizontal space (in pixels) between each cell. the default
	 * value is 5.
	 */
	public int horizontalSpacing = 5;

	/**
	 * specifies the vertical space (in pixels) between each cell. the default value
	 * is 5.
	 */
	public int verticalSpacing = 5;




	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Layout#layout(org.eclipse.swt.widgets.Composite, boolean)
	 */
	@Override
	protected final void layout(final Composite composite, final boolean flushCache) {
		Rectangle rect = composite.getClientArea();
		// Passing true positions the children inside the client area.
		layout(composite, true, rect.x, rect.y, rect.width, rect.height, flushCache);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Layout#computeSize(org.eclipse.swt.widgets.Composite, int, int, boolean)
	 */
	@Override
	protected final Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
		// A size-only pass; no child is moved.
		Point size = layout(composite, false, 0, 0, wHint, hHint, flushCache);
		if (wHint != SWT.DEFAULT)
			size.x = wHint;
		if (hHint != SWT.DEFAULT)
			size.y = hHint;
		return size;
	}

	/**
	 * Do the layout of a set of children.
	 *
	 * @param children the children to layout
	 * @param move is set to true to layout, false to compute the size
	 * @param x 
	 * @param y
	 * @param width
	 * @param height
	 * @param flushCache
	 * @return the size needed.
	 */
	protected Point doLayout(final List<Control> children, final boolean move, final int x, final int y, final int width, final int height, final boolean flushCache) {
		// Starts at -1 so the first child always sets both maxima.
		int cellWidth = -1;
		int row =-1;

		// Compute the number of rows and the cell width.
		for (final Control child : children) {
			// Every child that reaches this point already passed the filter in layout, so its data
			// is not null.
			XYGridData data = (XYGridData) child.getLayoutData();
			if (data == null) {
				data = new XYGridData();
				child.setLayoutData(data);
			}
			if (flushCache) {
				data.flushCache();
			}
			data.computeSize(child,SWT.DEFAULT,SWT.DEFAULT, flushCache);
			
			// Rows needed is the largest bottom edge, for example y 2 and height 3 reaches line 4.
			row = Math.max(row, data.y + data.height - 1);
			// use the largest column width required by the children
			cellWidth = Math.max(cellWidth, data.cacheWidthInPixel / data.width);

		}

		// Layout the contents of the composite
		int pixelWidth;
		if (move) {
			// Usable width after spacing and margins; for example 12 columns in 400 px with
			// default margins give 400 - 55 - 10 = 335.
			int lClientWidth = width - horizontalSpacing * (numColumns - 1) -  (marginLeft + marginWidth * 2 + marginRight);
			int lBaseColumnWidth =  lClientWidth / numColumns;
			// Leftover pixels after equal division, for example 335 - 27 * 12 = 11, spread one
			// pixel per column from the left.
			int lRemains = lClientWidth - lBaseColumnWidth * numColumns; // Px of similar columns not used.
			for (Control child : children ) {
				XYGridData childData = (XYGridData) child.getLayoutData();
				int pixelX = x + marginLeft + marginWidth
				+ horizontalSpacing * ( childData.x - 1)
				+ (childData.x -1) *  lBaseColumnWidth;
				if (childData.x > 1) {
					// Each column before this one that got an extra pixel shifts the control right
					// by one.
					pixelX += Math.min(lRemains, childData.x - 1);
				}
				// Vertical placement uses the fixed line height, not the control's measured
				// height.
				int pixelY = y + marginTop + marginHeight
				+ verticalSpacing * (childData.y - 1)
				+ (childData.y -1) * lineHeightInPixel; 
				
				pixelWidth = lBaseColumnWidth * childData.width
				+ horizontalSpacing * (childData.width - 1);
				// Widens the control by its span when it starts within the columns that get a
				// spare pixel.
				if (childData.x <= lRemains) {
					pixelWidth += Math.min(lRemains, childData.width);
					
				}
				
				int pixelHeight = lineHeightInPixel * childData.height
				+ verticalSpacing * (childData.height - 1);
				child.setBounds(
						pixelX, 
						pixelY,
						pixelWidth,
						pixelHeight
				);
			}
			// When laying out, the reported width is just the width that was given.
			pixelWidth = width;
		} else {
			// With no width hint, the width comes from the widest column any child needs.
			pixelWidth = width > 0 ? width : 
				numColumns * cellWidth
				+ horizontalSpacing * (numColumns - 1)
				+ marginLeft + marginWidth * 2
				+ marginRight;
		}
		// Height uses the lowest bottom edge; when it starts on line 1 this is one line per row
		// plus spacing and margins.
		int pixelHeight = row * lineHeightInPixel 
		+ verticalSpacing * (row - 1)
		+ marginTop + marginHeight * 2
		+ marginBottom;

		return new Point(pixelWidth, pixelHeight);

	}

	Point layout(final Composite composite, final boolean move, final int x, final int y, final int width, final int height, final boolean flushCache) {
		// Without columns no cell can be placed, so only the margins are reported.
		if (numColumns < 1) {
			return new Point(marginLeft + marginWidth * 2 + marginRight, marginTop + marginHeight * 2 + marginBottom);
		}
		Control[] origChildren = composite.getChildren();
		List<Control> children = new ArrayList<Control>() ;
		// The only control to take account are visible ones.
		// All other controls are not visible.
		for (int i=0; i<origChildren.length; i++) {
			Control control = origChildren [i];
			XYGridData data = (XYGridData) control.getLayoutData();
			// Controls with no data, excluded, or outside the grid are hidden instead of being
			// placed.
			if (data != null && data.include && data.x > 0 && data.x <= numColumns
					&& data.y > 0 && data.width > 0 && data.height > 0) { 
				children.add(origChildren[i]);
				// Visibility is always set here, so calling setVisible on a child elsewhere is
				// undone on the next layout.
				origChildren[i].setVisible(true);
			} else {
				origChildren[i].setVisible(false);
			}
		}
		// With no placeable child the size is the margins alone.
		if (children.isEmpty()) {
			return new Point(marginLeft + marginWidth * 2 + marginRight, marginTop + marginHeight * 2 + marginBottom);
		}
		return doLayout (children, move, x, y, width, height, flushCache);
	}



}
