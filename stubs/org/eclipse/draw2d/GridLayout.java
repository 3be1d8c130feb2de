// Stand-in for draw2d's GridLayout (GEF draw2d is not served for RAP): children in a grid of columns.
package org.eclipse.draw2d;

import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Lays the children out row by row in numColumns columns; each column is as wide as its widest
 * child (all as wide as the widest when the widths are equal), each row as high as its highest
 * child, and a child fills its cell across.
 */
public class GridLayout extends AbstractLayout {

	public int numColumns = 1;

	public boolean makeColumnsEqualWidth;

	public int marginWidth = 5;

	public int marginHeight = 5;

	public int horizontalSpacing = 5;

	public int verticalSpacing = 5;

	public GridLayout() {
	}

	public GridLayout(int pNumColumns, boolean pMakeColumnsEqualWidth) {
		numColumns = pNumColumns;
		makeColumnsEqualWidth = pMakeColumnsEqualWidth;
	}

	private int[][] measure(List<IFigure> pChildren) {
		int columns = Math.max(1, numColumns);
		int rows = (pChildren.size() + columns - 1) / columns;
		int[] widths = new int[columns];
		int[] heights = new int[rows];
		for (int i = 0; i < pChildren.size(); i++) {
			Dimension pref = pChildren.get(i).getPreferredSize();
			widths[i % columns] = Math.max(widths[i % columns], pref.width);
			heights[i / columns] = Math.max(heights[i / columns], pref.height);
		}
		if (makeColumnsEqualWidth) {
			int max = 0;
			for (int w : widths) {
				max = Math.max(max, w);
			}
			java.util.Arrays.fill(widths, max);
		}
		return new int[][] { widths, heights };
	}

	private static int sum(int[] pValues, int pSpacing) {
		int total = 0;
		for (int v : pValues) {
			total += v;
		}
		return total + Math.max(0, pValues.length - 1) * pSpacing;
	}

	@Override
	public Dimension getPreferredSize(IFigure pContainer) {
		int[][] sizes = measure(pContainer.getChildren());
		return new Dimension(sum(sizes[0], horizontalSpacing) + 2 * marginWidth,
				sum(sizes[1], verticalSpacing) + 2 * marginHeight);
	}

	@Override
	public void layout(IFigure pContainer) {
		List<IFigure> children = pContainer.getChildren();
		int[][] sizes = measure(children);
		int[] widths = sizes[0];
		Rectangle client = pContainer.getClientArea();
		// draw2d hands spare width only to columns that grab it by GridData; this stub ignores
		// GridData and shares it out.
		int extra = client.width - 2 * marginWidth - sum(widths, horizontalSpacing);
		if (extra > 0) {
			for (int i = 0; i < widths.length; i++) {
				widths[i] += extra / widths.length;
			}
		}
		int y = client.y + marginHeight;
		for (int row = 0; row < sizes[1].length; row++) {
			int x = client.x + marginWidth;
			for (int col = 0; col < widths.length; col++) {
				int index = row * widths.length + col;
				if (index < children.size()) {
					children.get(index).setBounds(new Rectangle(x, y, widths[col], sizes[1][row]));
				}
				x += widths[col] + horizontalSpacing;
			}
			y += sizes[1][row] + verticalSpacing;
		}
	}
}
