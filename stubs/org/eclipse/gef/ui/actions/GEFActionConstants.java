// Stand-in for GEF's GEFActionConstants (GEF is not served for RAP): ids of the diagram actions and menu groups.
package org.eclipse.gef.ui.actions;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;

/**
 * Ids of the diagram editor actions and of the groups of its context menu.
 */
public final class GEFActionConstants {

	public static final String ALIGN_LEFT = "org.eclipse.gef.align_left";

	public static final String ALIGN_CENTER = "org.eclipse.gef.align_center";

	public static final String ALIGN_RIGHT = "org.eclipse.gef.align_right";

	public static final String ALIGN_TOP = "org.eclipse.gef.align_top";

	public static final String ALIGN_MIDDLE = "org.eclipse.gef.align_middle";

	public static final String ALIGN_BOTTOM = "org.eclipse.gef.align_bottom";

	public static final String ZOOM_IN = "org.eclipse.gef.zoom_in";

	public static final String ZOOM_OUT = "org.eclipse.gef.zoom_out";

	public static final String GROUP_UNDO = "org.eclipse.gef.group.undo";

	public static final String GROUP_EDIT = "org.eclipse.gef.group.edit";

	public static final String GROUP_VIEW = "org.eclipse.gef.group.view";

	public static final String GROUP_FIND = "org.eclipse.gef.group.find";

	public static final String GROUP_ADD = "group.add";

	public static final String GROUP_REST = "org.eclipse.gef.group.rest";

	public static final String GROUP_SAVE = "org.eclipse.gef.group.save";

	private GEFActionConstants() {
	}

	/** Adds the groups of a diagram context menu, in order, as separators. */
	public static void addStandardActionGroups(IMenuManager pMenu) {
		// Unlike GEF, which also adds copy, print and additions groups, this stub adds only these
		// seven.
		for (String group : new String[] { GROUP_UNDO, GROUP_EDIT, GROUP_VIEW, GROUP_FIND, GROUP_ADD, GROUP_REST,
				GROUP_SAVE }) {
			pMenu.add(new Separator(group));
		}
	}
}
