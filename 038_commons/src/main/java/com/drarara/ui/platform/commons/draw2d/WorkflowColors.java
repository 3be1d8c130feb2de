/*
 * Builds four SWT colors through ColorUtil once, when the object is constructed, and hands each
 * back unchanged from its getter, so every caller of one instance gets the same Color objects.
 */
package com.drarara.ui.platform.commons.draw2d;

import com.drarara.ui.commons.util.ColorUtil;

import org.eclipse.swt.graphics.Color;

public class WorkflowColors {
	
	private Color mSelectedLineColor;
	private Color mDefaultBG;
	private Color mDefaultSelectedBG;
	private Color mCurrentSelectedBG;
	
	/**
	 * Each color is fetched from ColorUtil by three integer components, in the order the getters
	 * below expose them.
	 */
	public WorkflowColors() {
		mSelectedLineColor = ColorUtil.getColor(0,176,80);
		mDefaultBG = ColorUtil.getColor(242,242,242);
		mDefaultSelectedBG = ColorUtil.getColor(153,255,153);
		mCurrentSelectedBG = ColorUtil.getColor(255,255,153);
	}

	public Color getSelectedLineColor() {
		return mSelectedLineColor;
	}
	
	public Color getDefaultBG() {
		return mDefaultBG;
	}
	
	public Color getDefaultSelectedBG() {
		return mDefaultSelectedBG;
	}
	
	public Color getCurrentSelectedBG() {
		return mCurrentSelectedBG;
	}
	
}
