// Stand-in for GEF's CompoundCommand (GEF is not served for RAP): several commands run as one.
package org.eclipse.gef.commands;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its commands in order; it can run only if every one of them can.
 */
public class CompoundCommand extends Command {

	private final List<Command> mCommands = new ArrayList<>();

	public void add(Command pCommand) {
		if (pCommand != null) {
			mCommands.add(pCommand);
		}
	}

	public boolean isEmpty() {
		return mCommands.isEmpty();
	}

	/** Null when empty, the single command when there is one, else this compound. */
	public Command unwrap() {
		// Empty gives null here; GEF gives UnexecutableCommand.INSTANCE.
		return mCommands.isEmpty() ? null : mCommands.size() == 1 ? mCommands.get(0) : this;
	}

	@Override
	public boolean canExecute() {
		for (Command command : mCommands) {
			if (!command.canExecute()) {
				return false;
			}
		}
		return !mCommands.isEmpty();
	}

	@Override
	public void execute() {
		for (Command command : mCommands) {
			command.execute();
		}
	}
}
