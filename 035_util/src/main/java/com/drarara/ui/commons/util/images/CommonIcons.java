/*
 * Names the shared icons. Each constant maps to a bundle path under icons/common and loads its
 * image through the session's DefaultGlobalImageProvider, as ButtonImages does.
 */
package com.drarara.ui.commons.util.images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public enum CommonIcons {
	BACK, FORWARD, AUTOFIT, COLUMNCHOOSER, PREVIOUSPAGE, NEXTPAGE, FIRSTPAGE, LASTPAGE, SEARCH, SEARCH_FILTERED, SORT, EXPANDALL, COLLAPSEALL, PREVIOUSRECORD,

	NEXTRECORD, DOWN, LEFT, RIGHT, UP, BREADCRUMBUP, INFORMATION, WARNING, ERROR, MAXIMIZE, MINIMIZE, COLUMN, PICKER, EXPORT_REPORT, GO_TO_OBJECT, DETAILS, PREVIOUS_UP, NEXT_DOWN, MAKE_SECRET, EDIT_SECRET, CLEAR_SECRET,

	DELETE, EDIT, AUTOSYNCH, REFRESH, RESET, CHECKED, UNCHECKED, STOP, SELECTALL, UNSELECTALL,

	IMAGELIBS, SHOW, HIDE, WORKFLOWUPGRADEWIZARDBANNER, USER, CLOSE,

	WELCOME, SETUP, DATAADMIN, MODELADMIN,

	ENGINE,

	CALENDAR_TODAY,

	DOWNCOMBO,

	PLUGINS;

	/**
	 * Lowercased name with no leading slash and no extension, e.g. GO_TO_OBJECT gives
	 * icons/common/go_to_object; the extension is chosen when the file is loaded.
	 */
	private String key() {
		return ("icons/common/" + name().toLowerCase()); //$NON-NLS-1$
	}

	public Image getImage() {
		return DefaultGlobalImageProvider.instance().getImage(key());
	}

	public ImageDescriptor getImageDescriptor() {
		return DefaultGlobalImageProvider.instance().getImageDescriptor(key());
	}
}
