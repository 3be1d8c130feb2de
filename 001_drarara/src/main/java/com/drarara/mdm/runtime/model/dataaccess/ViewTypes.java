package com.drarara.mdm.runtime.model.dataaccess;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants that define the type of the known views.
 * <p/>
 * Views names are of the form <code>TypeCode_EntityName</code> where the
 * <code>TypeCode</code> is one of the values defined here.
 */
public final class ViewTypes {

	// Constants holding view type names.
	public static final String GD = "GD";
	public static final String MD = "MD";
	public static final String SD = "SD";
	public static final String GI = "GI";
	public static final String MI = "MI";
	public static final String SDE = "SDE";
	public static final String SDL = "SDL";
	public static final String UG = "UG";
	public static final String UM = "UM";
	public static final String GE = "GE";
	public static final String SE = "SE";

	private ViewTypes() {
	}

	/**
	 * Builds a new mutable set on each call, so callers may modify it freely. A constant added
	 * above must also be listed here to be included.
	 */
	public static Set<String> values() {
		return new HashSet<>(
				Arrays.asList(GD, MD, SD, GI, MI, SDE, SDL, UG, UM, GE, SE));
	}

}
