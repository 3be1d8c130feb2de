/*
 * Names the button icons. Each constant turns its name into a bundle path and fetches the image or
 * descriptor from the session's DefaultGlobalImageProvider, so that provider must be initialized
 * first.
 */
package com.drarara.ui.commons.util.images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public enum ButtonImages {

	ATTRIBUTE_NAMEFORMAT,

	BLANKDECORATOR,

	ENTITY_NAMEFORMAT,

	TASK_NAMEFORMAT,

	SHOW_CARDINALITIES,

	SHOW_DATATYPE,

	SHOW_FOREIGN_ATTRIBUTE,

	SHOW_INHERITED_ATTRIBUTES,

	MANDATORYATTR, REFERENCE_NAMEFORMAT,

	ROLE_NAMEFORMAT,

	MANAGE,

	NEW,

	DEFINE,

	SYNCED,

	// List mode selection.
	FLATVIEW, HIERARCHICALVIEW, TABLE, INDEX,

	// Target objects
	STOREDPROCEDURE, SEQUENCE,

	SEMCHECKBOXFIELD, SEMCHIPSFIELD, SEMCOMPLEXFIELD, SEMDATEPICKERFIELD, SEMHYPERLINKFIELD, SEMIDFIELD, SEMIMAGEFIELD, SEMMENUFIELD,
	SEMOBJECTFIELD, SEMREFERENCEFIELD, SEMTEXTFIELD;

	private static final String PATH = "/icons/buttons/"; //$NON-NLS-1$

	/**
	 * The key also serves as the bundle path without extension, e.g. SHOW_DATATYPE gives
	 * /icons/buttons/show_datatype.
	 */
	public String getImageKey() {
		return PATH + name().toLowerCase();
	}

	/**
	 * Same path with a 64x64 suffix, e.g. NEW gives /icons/buttons/new64x64.
	 */
	public String getLargeImageKey() {
		return PATH + name().toLowerCase() + "64x64"; //$NON-NLS-1$
	}

	public Image getImage() {
		return DefaultGlobalImageProvider.instance().getImage(getImageKey());
	}

	public ImageDescriptor getImageDescriptor() {
		return DefaultGlobalImageProvider.instance().getImageDescriptor(getImageKey());
	}

	public ImageDescriptor getLargeImageDescriptor() {
		return DefaultGlobalImageProvider.instance().getImageDescriptor(getLargeImageKey());
	}
}
