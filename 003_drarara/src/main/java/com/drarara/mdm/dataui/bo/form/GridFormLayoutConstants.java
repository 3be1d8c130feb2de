/*
 * Groups shared integer constants for grid form layout; the private constructor prevents
 * instances.
 */
package com.drarara.mdm.dataui.bo.form;

public final class GridFormLayoutConstants {

	public static final int LINE_HEIGHT=30;
	public static final int MAIN_VERTICAL_SPACING=3;
	
	private GridFormLayoutConstants() {
	}


}
