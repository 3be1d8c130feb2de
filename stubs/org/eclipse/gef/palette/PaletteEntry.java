// Stand-in for GEF's PaletteEntry (GEF is not served for RAP): an entry of a diagram editor's palette.
package org.eclipse.gef.palette;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A palette entry with a label, a description and icons.
 */
public class PaletteEntry {

	private final String mLabel;

	private final String mDescription;

	private final ImageDescriptor mSmallIcon;

	private final ImageDescriptor mLargeIcon;

	public PaletteEntry(String pLabel, String pDescription, ImageDescriptor pSmallIcon, ImageDescriptor pLargeIcon) {
		mLabel = pLabel;
		mDescription = pDescription;
		mSmallIcon = pSmallIcon;
		mLargeIcon = pLargeIcon;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getDescription() {
		return mDescription;
	}

	public ImageDescriptor getSmallIcon() {
		return mSmallIcon;
	}

	public ImageDescriptor getLargeIcon() {
		return mLargeIcon;
	}
}
