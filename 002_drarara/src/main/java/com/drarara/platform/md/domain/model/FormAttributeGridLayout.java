package com.drarara.platform.md.domain.model;

/**
 * Places a form attribute in the grid of its section: columns and rows are counted from 1 in a
 * grid of 12 columns.
 */
public class FormAttributeGridLayout {

	private final FormAttribute mAttribute;

	public FormAttributeGridLayout(final FormAttribute pAttribute) {
		mAttribute = pAttribute;
	}

	/**
	 * The setters write the values as given. Nothing here checks them against the 12-column grid
	 * or against each other.
	 */
	public FormAttributeGridLayout visible(final boolean pVisible) {
		mAttribute.setVisibleInGrid(pVisible);
		return this;
	}

	public FormAttributeGridLayout x(final int pX) {
		mAttribute.setGridX(pX);
		return this;
	}

	public FormAttributeGridLayout y(final int pY) {
		mAttribute.setGridY(pY);
		return this;
	}

	public FormAttributeGridLayout width(final int pWidth) {
		mAttribute.setGridWidth(pWidth);
		return this;
	}

	public FormAttributeGridLayout height(final int pHeight) {
		mAttribute.setGridHeight(pHeight);
		return this;
	}

	/**
	 * Sets the number of columns that the label takes, within the width of the attribute; 0 hides
	 * the label.
	 */
	public FormAttributeGridLayout labelWidth(final int pLabelWidth) {
		mAttribute.setGridLabelWidth(pLabelWidth);
		// Only a width of 0 changes the label position. A later non-zero width leaves it HIDDEN,
		// so the position has to be set again to show the label.
		if (pLabelWidth == 0) {
			mAttribute.setGridLabelPosition(LabelPosition.HIDDEN);
		}
		return this;
	}
}
