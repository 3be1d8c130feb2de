// Stand-in for GEF's CreationToolEntry (GEF is not served for RAP): the palette entry of a creation tool.
package org.eclipse.gef.palette;

import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The entry of a tool creating the factory's objects.
 */
public class CreationToolEntry extends ToolEntry {

	public CreationToolEntry(String pLabel, String pDescription, CreationFactory pFactory, ImageDescriptor pSmallIcon,
			ImageDescriptor pLargeIcon) {
		super(pLabel, pDescription, pSmallIcon, pLargeIcon, CreationTool.class);
		setToolProperty(CreationTool.PROPERTY_CREATION_FACTORY, pFactory);
	}
}
