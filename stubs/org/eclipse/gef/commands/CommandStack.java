// Stand-in for GEF's CommandStack (GEF is not served for RAP): runs the commands of an editor.
package org.eclipse.gef.commands;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs commands that can run and keeps the ones it ran, in order.
 */
public class CommandStack {

	private final List<Command> mExecuted = new ArrayList<>();

	public void execute(Command pCommand) {
		if (pCommand == null || !pCommand.canExecute()) {
			return;
		}
		pCommand.execute();
		mExecuted.add(pCommand);
	}

	public List<Command> getCommands() {
		return new ArrayList<>(mExecuted);
	}
}
