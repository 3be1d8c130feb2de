/*
 * Collects the string IDs of contribution points, grouped by area: the file and manage menus, the
 * main tool bar, popups, the editor bar and the table bar. Each ID is a dotted string that starts
 * with its area, such as "com.drarara.toolbar" or "com.drarara.popup". Any code matching against
 * these IDs must therefore use exactly the same text.
 */
package com.drarara.ui.platform.workbench.actions;

/**
 * Contains all pre-defined MenuContributions IDs.
 */
public interface IActionsContribConstants {

	/**
	 * File menu.
	 */
	public static final String MENU_FILE_FILENEW_ANCHOR = "com.drarara.menu.file.fileNew";

	/**
	 * The file menu anchors are fileNew, open, addNew, define, save, impExp and close, each placed
	 * under the "com.drarara.menu.file" prefix.
	 */
	public static final String MENU_FILE_OPEN_ANCHOR = "com.drarara.menu.file.open";

	public static final String MENU_FILE_ADDNEW_ANCHOR = "com.drarara.menu.file.addNew";

	public static final String MENU_FILE_DEFINE_ANCHOR = "com.drarara.menu.file.define";

	public static final String MENU_FILE_SAVE_ANCHOR = "com.drarara.menu.file.save";

	public static final String MENU_FILE_IMPEXP_ANCHOR = "com.drarara.menu.file.impExp";

	public static final String MENU_FILE_CLOSE_ANCHOR = "com.drarara.menu.file.close";

	/**
	 * Edit has a single anchor directly under the menu prefix, with no sub-groups like the file
	 * menu has.
	 */
	public static final String MENU_EDIT_ANCHOR = "com.drarara.menu.edit";

	/**
	 * Manage menu.
	 */
	public static final String MENU_MANAGE_REFACTOR_ANCHOR = "com.drarara.menu.manage.refactor";

	public static final String MENU_MANAGE_GENERATE_ANCHOR = "com.drarara.menu.manage.generate";

	public static final String MENU_MANAGE_ADDITIONS_ANCHOR = "com.drarara.menu.manage.additions";

	/**
	 * Tool bar.
	 */
	public static final String TOOLBAR_OPEN_ANCHOR = "com.drarara.toolbar.open";

	/**
	 * The tool bar anchors match the file menu groups except fileNew, and add their own edit and
	 * manage anchors.
	 */
	public static final String TOOLBAR_ADDNEW_ANCHOR = "com.drarara.toolbar.addNew";

	public static final String TOOLBAR_DEFINE_ANCHOR = "com.drarara.toolbar.define";

	public static final String TOOLBAR_SAVE_ANCHOR = "com.drarara.toolbar.save";

	public static final String TOOLBAR_IMPEXP_ANCHOR = "com.drarara.toolbar.impExp";

	public static final String TOOLBAR_CLOSE_ANCHOR = "com.drarara.toolbar.close";

	public static final String TOOLBAR_EDIT_ANCHOR = "com.drarara.toolbar.edit";

	/** Manage contribution of the toolbar. */
	public static final String TOOLBAR_MANAGE_ANCHOR = "com.drarara.toolbar.manage";

	/**
	 * Popup
	 */
	public static final String POPUP_OPEN_ANCHOR = "com.drarara.popup.open";

	/**
	 * Popup anchors have no save, close or fileNew group. The additions group also appears in the
	 * manage menu.
	 */
	public static final String POPUP_ADDNEW_ANCHOR = "com.drarara.popup.addNew";

	public static final String POPUP_DEFINE_ANCHOR = "com.drarara.popup.define";

	public static final String POPUP_EDIT_ANCHOR = "com.drarara.popup.edit";

	public static final String POPUP_IMPEXP_ANCHOR = "com.drarara.popup.impExp";

	public static final String POPUP_MANAGE_ANCHOR = "com.drarara.popup.manage";

	public static final String POPUP_ADDITIONS_ANCHOR = "com.drarara.popup.additions";

	/**
	 * Editor Bar.
	 */
	public static final String EDITORBAR_ADDNEW_ANCHOR = "com.drarara.editorbar.addNew";

	/**
	 * The editor bar anchors cover addNew, define, manage, edit, impExp and save, but not open or
	 * close.
	 */
	public static final String EDITORBAR_DEFINE_ANCHOR = "com.drarara.editorbar.define";

	public static final String EDITORBAR_MANAGE_ANCHOR = "com.drarara.editorbar.manage";

	public static final String EDITORBAR_EDIT_ANCHOR = "com.drarara.editorbar.edit";

	public static final String EDITORBAR_IMPEXP_ANCHOR = "com.drarara.editorbar.impExp";
	
	public static final String EDITORBAR_SAVE_ANCHOR = "com.drarara.editorbar.save";

	/**
	 * Editor Bar, for new item adapted action contributions
	 */
	public static final String EDITORBAR_ADDNEW_TOOLITEM = "com.drarara.editorbar.addNewToolItem";

	/**
	 * Each TOOLITEM ID pairs with the editor bar anchor of the same group. The refresh item is the
	 * only one with no matching anchor.
	 */
	public static final String EDITORBAR_DEFINE_TOOLITEM = "com.drarara.editorbar.defineToolItem";

	public static final String EDITORBAR_MANAGE_TOOLITEM = "com.drarara.editorbar.manageToolItem";

	public static final String EDITORBAR_EDIT_TOOLITEM = "com.drarara.editorbar.editToolItem";

	public static final String EDITORBAR_IMPEXP_TOOLITEM = "com.drarara.editorbar.impExpToolItem";
	
	public static final String EDITORBAR_SAVE_TOOLITEM = "com.drarara.editorbar.saveToolItem";

	public static final String EDITORBAR_REFRESH_TOOLITEM = "com.drarara.editorbar.refreshToolItem";


	/**
	 * Table item bar
	 */
	public static final String TABLEBAR_PARENT_ADDNEW_ANCHOR = "com.drarara.tablebar.parent.addNew";

	/**
	 * Table bar IDs are split by level: the parent level has addNew, define, manage and impExp,
	 * and the child level has only edit.
	 */
	public static final String TABLEBAR_PARENT_DEFINE_ANCHOR = "com.drarara.tablebar.parent.define";
	
	public static final String TABLEBAR_PARENT_MANAGE_ANCHOR = "com.drarara.tablebar.parent.manage";
	
	public static final String TABLEBAR_PARENT_IMPEXP_ANCHOR = "com.drarara.tablebar.parent.impExp";
	
	public static final String TABLEBAR_CHILD_EDIT_ANCHOR = "com.drarara.tablebar.child.edit";

}
