package com.drarara.ui.commons.util.layout;

import java.io.Serializable;

import org.eclipse.swt.widgets.Composite;

/**
 * Builds {@link XYGridLayout}s with chained calls, as {@link XYGridDataFactory} builds their data.
 */
public final class XYGridLayoutFactory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the values being set and is never handed out, so chained calls cannot change a layout
	 * already created.
	 */
	private final XYGridLayout mLayout;

	private XYGridLayoutFactory(XYGridLayout pLayout) {
		mLayout = pLayout;
	}

	/**
	 * @return a factory of layouts with the default values of XYGridLayout
	 */
	public static XYGridLayoutFactory fillDefaults() {
		// The template starts with the values of a new XYGridLayout.
		return new XYGridLayoutFactory(new XYGridLayout());
	}

	public XYGridLayoutFactory numColumns(int pNumColumns) {
		mLayout.numColumns = pNumColumns;
		return this;
	}

	/**
	 * Sets the height of a line of the grid, in pixels.
	 */
	public XYGridLayoutFactory lineHeight(int pLineHeight) {
		mLayout.lineHeightInPixel = pLineHeight;
		return this;
	}

	public XYGridLayoutFactory spacing(int pHorizontalSpacing, int pVerticalSpacing) {
		mLayout.horizontalSpacing = pHorizontalSpacing;
		mLayout.verticalSpacing = pVerticalSpacing;
		return this;
	}

	public XYGridLayoutFactory margins(int pMarginWidth, int pMarginHeight) {
		mLayout.marginWidth = pMarginWidth;
		mLayout.marginHeight = pMarginHeight;
		return this;
	}

	/**
	 * Sets the margins of each side, added to the margin width and height.
	 */
	public XYGridLayoutFactory extendedMargins(int pLeft, int pRight, int pTop, int pBottom) {
		mLayout.marginLeft = pLeft;
		mLayout.marginRight = pRight;
		mLayout.marginTop = pTop;
		mLayout.marginBottom = pBottom;
		return this;
	}

	/**
	 * @return a new layout with the values of this factory
	 */
	public XYGridLayout create() {
		// Each call copies the values into a new layout, so composites never share one layout
		// object and later chained calls leave it as it is. The values are not checked.
		XYGridLayout layout = new XYGridLayout();
		layout.numColumns = mLayout.numColumns;
		layout.lineHeightInPixel = mLayout.lineHeightInPixel;
		layout.marginWidth = mLayout.marginWidth;
		layout.marginHeight = mLayout.marginHeight;
		layout.marginLeft = mLayout.marginLeft;
		layout.marginTop = mLayout.marginTop;
		layout.marginRight = mLayout.marginRight;
		layout.marginBottom = mLayout.marginBottom;
		layout.horizontalSpacing = mLayout.horizontalSpacing;
		layout.verticalSpacing = mLayout.verticalSpacing;
		return layout;
	}

	/**
	 * Sets a new layout with the values of this factory on pComposite.
	 */
	public void applyTo(Composite pComposite) {
		pComposite.setLayout(create());
	}
}
