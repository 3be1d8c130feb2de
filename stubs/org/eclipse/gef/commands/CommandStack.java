// Stand-in for GEF's CommandStack (GEF is not served for RAP): runs the commands of an editor.
package org.eclipse.gef.commands;

/**
 * Runs the commands of an editor that can run.
 */
public class CommandStack {

	public void execute(Command pCommand) {
		if (pCommand == null || !pCommand.canExecute()) {
			return;
		}
		// Keeps no undo history, unlike GEF.
		pCommand.execute();
	}
}
