/*
 * Holds the colors and line widths the workflow diagram draws with. History and highlight share
 * one color built in the constructor, and the line widths form a scale of 1, 2 and 4 for plain,
 * history and selected links.
 */
package com.drarara.mdm.dataui.activity.diagram;

import com.drarara.ui.commons.util.ColorUtil;

import org.eclipse.swt.graphics.Color;

/**
 * Design-wide colors (and line sizes) used for the workflow diagram
 */
class ActivityDiagramConstants {
	private Color defaultBackgroundColor;
	private Color historyBackgroundColor;
	private Color highlightBackgroundColor;

	/**
	 * The widths must stay ordered 1 < 2 < 4 so that a link's thickness tells its three states
	 * apart.
	 */
	private int unselectedAndInactiveLineWidth = 1;

	private int unselectedAndActiveLineWidth = 2;
	private int selectedLineWidth = 4;

	public ActivityDiagramConstants() {
		final Color dialogTitleBarColor = ColorUtil.getColor(85, 142, 213);
		this.defaultBackgroundColor = ColorUtil.getColor(242, 242, 242);
		// History and highlight get the same Color object, so giving them different colors needs a
		// second getColor call.
		this.historyBackgroundColor = dialogTitleBarColor;
		this.highlightBackgroundColor = dialogTitleBarColor;
	}

	public Color getDefaultBackgroundColor() {
		return defaultBackgroundColor;
	}

	public Color getHistoryBackgroundColor() {
		return historyBackgroundColor;
	}

	public Color getHighlightBackgroundColor() {
		return highlightBackgroundColor;
	}

	public int getUnselectedAndInactiveLineWidth() {
		return unselectedAndInactiveLineWidth;
	}

	public int getUnselectedAndActiveLineWidth() {
		return unselectedAndActiveLineWidth;
	}

	public int getSelectedLineWidth() {
		return selectedLineWidth;
	}
}
