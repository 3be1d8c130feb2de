package com.drarara.ui.commons.util;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * Gives colors by their red, green and blue components, from the color registry of the session, so
 * that each color is created once and released with the session.
 */
public final class ColorUtil {

	private ColorUtil() {
	}

	public static Color getColor(int pRed, int pGreen, int pBlue) {
		ColorRegistry registry = JFaceResources.getColorRegistry();
		// The class name prefix keeps these keys apart from others in the shared registry; 255, 0,
		// 0 gives "com.drarara.ui.commons.util.ColorUtil:255,0,0".
		String key = ColorUtil.class.getName() + ":" + pRed + "," + pGreen + "," + pBlue; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (!registry.hasValueFor(key)) {
			registry.put(key, new RGB(pRed, pGreen, pBlue));
		}
		return registry.get(key);
	}
}
