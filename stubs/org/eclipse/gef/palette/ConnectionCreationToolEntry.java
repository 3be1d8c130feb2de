// Stand-in for GEF's ConnectionCreationToolEntry (GEF is not served for RAP): the palette entry of a link tool.
package org.eclipse.gef.palette;

import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.ConnectionDragCreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The entry of a tool creating links between parts.
 */
public class ConnectionCreationToolEntry extends CreationToolEntry {

	public ConnectionCreationToolEntry(String pLabel, String pDescription, CreationFactory pFactory,
			ImageDescriptor pSmallIcon, ImageDescriptor pLargeIcon) {
		super(pLabel, pDescription, pFactory, pSmallIcon, pLargeIcon);
		// GEF's ConnectionCreationToolEntry sets ConnectionCreationTool, not the drag variant.
		setToolClass(ConnectionDragCreationTool.class);
	}
}
