// Stand-in for GEF's PaletteGroup (GEF is not served for RAP): a group of palette entries shown together.
package org.eclipse.gef.palette;

/**
 * Entries shown together, without a header.
 */
public class PaletteGroup extends PaletteContainer {

	public PaletteGroup(String pLabel) {
		super(pLabel, null);
	}
}
