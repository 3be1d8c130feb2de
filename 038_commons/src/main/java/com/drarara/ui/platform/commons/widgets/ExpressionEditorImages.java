/*
 * Names the expression editor icons. Each constant's key is "icons/expreditor/" plus its lowercase
 * name, for example SEMQL_ATTR_PK gives "icons/expreditor/semql_attr_pk", and images and
 * descriptors are looked up by that key in the shared global image provider.
 */
package com.drarara.ui.platform.commons.widgets;

import com.drarara.ui.commons.util.images.DefaultGlobalImageProvider;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

public enum ExpressionEditorImages {
	FUNCTION, SHOW_ATTRIBUTES, SHOW_MESSAGES, VARIABLE, FOLDER, INDENT, UNINDENT, UNDO, REDO, NAMELABEL, SEMQL_NAV, SEMQL_ATTR_ATOMIC, SEMQL_ATTR_BUILTIN, SEMQL_ATTR_CPLX_ATOMIC, SEMQL_ATTR_CPLX, SEMQL_ATTR_FOREIGN, SEMQL_ATTR_PK, RECORD;

	private String key() {
		return "icons/expreditor/" + name().toLowerCase();
	}

	public Image getImage() {
		return DefaultGlobalImageProvider.instance().getImage(key());
	}

	public ImageDescriptor getImageDescriptor() {
		return DefaultGlobalImageProvider.instance().getImageDescriptor(key());
	}
}
