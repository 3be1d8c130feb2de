// Stand-in for GEF's PaletteDrawer (GEF is not served for RAP): a titled section of the palette.
package org.eclipse.gef.palette;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Entries shown under a header with the drawer's label and icon.
 */
public class PaletteDrawer extends PaletteContainer {

	public PaletteDrawer(String pLabel, ImageDescriptor pIcon) {
		super(pLabel, pIcon);
	}
}
