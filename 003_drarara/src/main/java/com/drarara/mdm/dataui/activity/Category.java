package com.drarara.mdm.dataui.activity;

import com.drarara.ui.platform.data.images.DataIcons;

import org.eclipse.swt.graphics.Image;

/**
 * Enum that holds the different categories of activities that can be explored
 * via the {@link ActivityListEditor}.
 *
 */
public enum Category {
	/** Activities pending for the roles of the current user */
	PENDING,
	/** Activities in progress for the current user */
	IN_PROGRESS,
	/** All user related activities i.e. activities the user has participated, or is currently participating */
	USER_RELATED,
	/** Activities administered through the roles of the current user */
	ADMINISTERED;

	/**
	 * The default branch returns the TASKLIST icon, the same as ADMINISTERED, so a new constant
	 * still gets an image.
	 */
	public Image getImage() {
		switch (this) {
		case PENDING:
			return DataIcons.TASKLIST_PENDING.getImage();
		case IN_PROGRESS:
			return DataIcons.TASKLIST_ME.getImage();
		case USER_RELATED:
			return DataIcons.WORKFLOW.getImage();
		case ADMINISTERED:
			return DataIcons.TASKLIST.getImage();
		default:
			return DataIcons.TASKLIST.getImage();
		}

	}
}
