/*
 * Model property names that edit parts register listeners for and compare with equals in
 * propertyChanged, so each must match the name the work unit reports.
 */
package com.drarara.ui.platform.modeldesign.diagram.part;

public interface IPartConstant {
	public static final String PROPERTY_LABEL="displayName";
	public static final String PROPERTY_X="x";
	public static final String PROPERTY_Y="y";
	public static final String PROPERTY_WIDTH="width";
	public static final String PROPERTY_HEIGHT="height";
	public static final String PROPERTY_LINK_FROM="linksFrom";
	public static final String PROPERTY_LINK_TO="linksTo";
	
}
