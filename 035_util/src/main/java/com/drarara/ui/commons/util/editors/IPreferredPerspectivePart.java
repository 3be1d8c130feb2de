package com.drarara.ui.commons.util.editors;

/**
 * Editors implementing this interface will force a given perspective to be
 * present during the whole edition session
 * 
 */
public interface IPreferredPerspectivePart {

	/**
	 * @return the id of the preferred perspective for this editor
	 */
	public String getPreferredPerspectiveID();
}
