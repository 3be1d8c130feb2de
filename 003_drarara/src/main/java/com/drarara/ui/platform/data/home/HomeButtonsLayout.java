package com.drarara.ui.platform.data.home;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

/**
 * Lays out the buttons of a home page section in rows of cells of the same size, as many per row
 * as the width allows (at most {@link #maxNumCols}), and in at most {@link #maxNumRows} rows. The
 * buttons that do not fit are hidden; when {@link #useLastControlForEllipsis} is set, the last
 * child (a "More" button) takes the last cell whenever some buttons are hidden, and is hidden
 * otherwise.
 */
public class HomeButtonsLayout extends Layout {

	public int maxNumCols = Integer.MAX_VALUE;

	public int maxNumRows = Integer.MAX_VALUE;

	public int margin;

	public int spacing;

	public boolean useLastControlForEllipsis = true;

	private DefaultItemPreferedSizeComputer itemSizeComputer;

	/**
	 * Sizes the cells from the given items (possibly of other sections) rather than from this
	 * composite's children only.
	 */
	public void setItemSizeComputer(final DefaultItemPreferedSizeComputer itemSizeComputer) {
		this.itemSizeComputer = itemSizeComputer;
	}

	/**
	 * A shared computer gives every section cells of the same size. Without one, the cell is sized
	 * from all of this composite's children, the ellipsis control included.
	 */
	private Point cellSize(final Composite composite) {
		if (itemSizeComputer != null) {
			return itemSizeComputer.computeItemSize();
		}
		final DefaultItemPreferedSizeComputer computer = new DefaultItemPreferedSizeComputer();
		computer.setItemList(composite.getChildren());
		return computer.computeItemSize();
	}

	private int columns(final int width, final Point cell, final int count) {
		// Adding one spacing lets n cells fit in n * cell + (n - 1) * spacing. For example, width
		// 200, margin 10, spacing 5 and cell width 40 give (200 - 20 + 5) / 45 = 4 columns.
		// SWT.DEFAULT (no width hint) puts every button in one row, and Math.max(1, ...) avoids
		// dividing by zero.
		int cols = width == SWT.DEFAULT ? count : (width - 2 * margin + spacing) / Math.max(1, cell.x + spacing);
		// Never less than 1, even with no buttons, because callers divide by the column count.
		return Math.max(1, Math.min(Math.min(cols, maxNumCols), Math.max(1, count)));
	}

	private int buttonCount(final Composite composite) {
		final int count = composite.getChildren().length;
		// The last child is the ellipsis control, so it is not counted as a button.
		return useLastControlForEllipsis && count > 0 ? count - 1 : count;
	}

	@Override
	protected Point computeSize(final Composite composite, final int wHint, final int hHint, final boolean flushCache) {
		final Point cell = cellSize(composite);
		final int count = buttonCount(composite);
		final int cols = columns(wHint, cell, count);
		// Rounds up, with at least one row, capped by maxNumRows. For example, 7 buttons in 3
		// columns need 3 rows.
		final int rows = Math.min(maxNumRows, Math.max(1, (count + cols - 1) / cols));
		return new Point(2 * margin + cols * cell.x + (cols - 1) * spacing, 2 * margin + rows * cell.y + (rows - 1) * spacing);
	}

	@Override
	protected void layout(final Composite composite, final boolean flushCache) {
		final Control[] children = composite.getChildren();
		final Rectangle area = composite.getClientArea();
		final Point cell = cellSize(composite);
		final int count = buttonCount(composite);
		final int cols = columns(area.width, cell, count);
		// For example, with 7 buttons, 3 columns and maxNumRows 2, there are 6 cells. That is
		// fewer than the buttons, so 5 buttons show and the ellipsis takes slot 5.
		final long cells = (long) cols * Math.min(maxNumRows, Math.max(1, (count + cols - 1) / cols));
		final boolean ellipsis = useLastControlForEllipsis && count > cells;
		final int shown = (int) Math.min(count, ellipsis ? cells - 1 : cells);
		for (int i = 0; i < children.length; i++) {
			final boolean ellipsisControl = useLastControlForEllipsis && i == children.length - 1;
			// The ellipsis goes in the cell right after the last shown button.
			final int slot = ellipsisControl ? shown : i;
			final boolean visible = ellipsisControl ? ellipsis : i < shown;
			// Hidden children keep their old bounds; only visible ones are placed.
			children[i].setVisible(visible);
			if (visible) {
				children[i].setBounds(area.x + margin + (slot % cols) * (cell.x + spacing),
						area.y + margin + (slot / cols) * (cell.y + spacing), cell.x, cell.y);
			}
		}
	}

}
