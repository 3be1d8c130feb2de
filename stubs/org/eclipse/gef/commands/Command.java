// Stand-in for GEF's Command (GEF is not served for RAP): a change to the model, run through a command stack.
package org.eclipse.gef.commands;

/**
 * A change to the model, built by edit policies and run by the command stack when it can be run.
 */
public abstract class Command {

	private String mLabel;

	public Command() {
	}

	public Command(String pLabel) {
		mLabel = pLabel;
	}

	public String getLabel() {
		return mLabel;
	}

	public boolean canExecute() {
		return true;
	}

	/** Applies the change; the base command has none, subclasses give it. */
	public void execute() {
		// a command that changes nothing
	}
}
