package com.drarara.platform.md.domain.model;

/**
 * Places a form section and its attributes in the grid layout: columns and rows are counted from
 * 1 in a grid of 12 columns.
 */
public class FormSectionGridLayout {

	private final FormSection mSection;

	public FormSectionGridLayout(final FormSection pSection) {
		mSection = pSection;
	}

	/**
	 * Places the given attributes one per row in a column of the section, starting at the first
	 * row, each one cell high, and shows them in the grid.
	 *
	 * @param pX the column of the attributes
	 * @param pWidth the number of columns they take
	 * @param pLabelWidth the number of columns their labels take
	 */
	public FormSectionGridLayout layoutAsColumn(final int pX, final int pWidth, final int pLabelWidth,
			final FormAttribute... pAttributes) {
		int y = 1;
		for (final FormAttribute attribute : pAttributes) {
			attribute.grid().visible(true).x(pX).y(y++).height(1).width(pWidth).labelWidth(pLabelWidth);
		}
		return this;
	}

	/**
	 * Sizes the section to hold its attributes shown in the grid.
	 */
	public FormSectionGridLayout fitSize() {
		int width = 0;
		int height = 0;
		for (final FormAttribute attribute : mSection.getFormAttributes()) {
			// Attributes hidden in the grid are left out, so they never widen the section.
			if (attribute.isVisibleInGrid()) {
				// Columns count from 1, so the last column taken is x + width - 1. An attribute at
				// column 3 that is 4 wide spans columns 3 to 6, giving a width of 6.
				width = Math.max(width, ModelUtils.orZero(attribute.getGridX()) + ModelUtils.orZero(attribute.getGridWidth()) - 1);
				// Rows work the same way: row 2 with height 3 reaches row 4.
				height = Math.max(height, ModelUtils.orZero(attribute.getGridY()) + ModelUtils.orZero(attribute.getGridHeight()) - 1);
			}
		}
		// Replaces any size set before, including one set by width() or height().
		return size(width, height);
	}

	/**
	 * Places the section at the given column and row of the form.
	 */
	public FormSectionGridLayout location(final int pX, final int pY) {
		mSection.setGridX(pX);
		mSection.setGridY(pY);
		return this;
	}

	/**
	 * Sets the number of rows the section spans.
	 */
	public FormSectionGridLayout height(final int pHeight) {
		mSection.setGridHeight(pHeight);
		return this;
	}

	/**
	 * Sets the number of columns the section spans.
	 */
	public FormSectionGridLayout width(final int pWidth) {
		mSection.setGridWidth(pWidth);
		return this;
	}

	/**
	 * Sets the columns and rows the section spans.
	 */
	public FormSectionGridLayout size(final int pWidth, final int pHeight) {
		mSection.setGridWidth(pWidth);
		mSection.setGridHeight(pHeight);
		return this;
	}

	/**
	 * Sets whether the label of the section shows.
	 */
	public FormSectionGridLayout displayLabel(final boolean pDisplayLabel) {
		mSection.setGridDisplayLabel(pDisplayLabel);
		return this;
	}
}
