package com.drarara.ui.platform.workbench.actions;

/**
 * Contains a list of Commands items definition
 */
public class Commands {

	public static final String CMD_ACTION = "com.drarara.commands.actionCommand";
	/**
	 * Name of the command parameter that carries the action ID, for example
	 * "com.drarara.commands.actionCommand.actionID".
	 */
	public static final String CMD_ACTION_PARAM = CMD_ACTION + ".actionID";

}
