package com.drarara.ui.platform.modeldesign.diagram.command;

/**
 * Lets a command report whether it has completed its work.
 */
public interface ICommandWithStatus  {

	/**
	 * 
	 * @return true if the command is completed
	 */
	public boolean isComplete();
	
}
