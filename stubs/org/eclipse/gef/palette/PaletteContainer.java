// Stand-in for GEF's PaletteContainer (GEF is not served for RAP): a palette entry holding other entries.
package org.eclipse.gef.palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A palette entry that holds entries, in order.
 */
public class PaletteContainer extends PaletteEntry {

	private final List<PaletteEntry> mChildren = new ArrayList<>();

	public PaletteContainer(String pLabel, ImageDescriptor pIcon) {
		super(pLabel, null, pIcon, pIcon);
	}

	public void add(PaletteEntry pEntry) {
		// Unlike GEF, sets no parent on the entry.
		mChildren.add(pEntry);
	}

	public List<PaletteEntry> getChildren() {
		return Collections.unmodifiableList(mChildren);
	}
}
