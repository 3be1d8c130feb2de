// Stand-in for GEF's ToolEntry (GEF is not served for RAP): a palette entry that makes a tool.
package org.eclipse.gef.palette;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.Tool;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A palette entry that makes a new tool of its tool class, with its tool properties, each time it
 * is chosen.
 */
public class ToolEntry extends PaletteEntry {

	private Class<?> mToolClass;

	private final Map<Object, Object> mToolProperties = new HashMap<>();

	public ToolEntry(String pLabel, String pDescription, ImageDescriptor pSmallIcon, ImageDescriptor pLargeIcon,
			Class<?> pToolClass) {
		super(pLabel, pDescription, pSmallIcon, pLargeIcon);
		mToolClass = pToolClass;
	}

	public void setToolClass(Class<?> pToolClass) {
		mToolClass = pToolClass;
	}

	public void setToolProperty(Object pKey, Object pValue) {
		mToolProperties.put(pKey, pValue);
	}

	public Tool createTool() {
		try {
			Tool tool = (Tool) mToolClass.getDeclaredConstructor().newInstance();
			tool.setProperties(mToolProperties);
			return tool;
		} catch (ReflectiveOperationException e) {
			// This stub throws when the tool cannot be made; GEF returns null.
			throw new IllegalStateException("Cannot create the tool " + mToolClass.getName(), e);
		}
	}
}
