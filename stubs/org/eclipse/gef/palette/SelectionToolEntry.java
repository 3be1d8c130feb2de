// Stand-in for GEF's SelectionToolEntry (GEF is not served for RAP): the palette entry of the selection tool.
package org.eclipse.gef.palette;

import org.eclipse.gef.tools.SelectionTool;

/**
 * The entry of the selection tool.
 */
public class SelectionToolEntry extends ToolEntry {

	public SelectionToolEntry() {
		// No icons here; GEF gives this entry its shared selection tool images.
		super("Select", "Select and move the diagram's elements", null, null, SelectionTool.class);
	}
}
