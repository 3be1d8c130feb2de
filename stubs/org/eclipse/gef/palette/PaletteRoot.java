// Stand-in for GEF's PaletteRoot (GEF is not served for RAP): the top of a palette, with its default tool.
package org.eclipse.gef.palette;

/**
 * The top container of a palette; its default entry gives the tool used when no other is chosen.
 */
public class PaletteRoot extends PaletteContainer {

	private ToolEntry mDefaultEntry;

	public PaletteRoot() {
		super(null, null);
	}

	public ToolEntry getDefaultEntry() {
		return mDefaultEntry;
	}

	public void setDefaultEntry(ToolEntry pEntry) {
		mDefaultEntry = pEntry;
	}
}
