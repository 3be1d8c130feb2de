// Stand-in for GEF's CreateConnectionRequest (GEF is not served for RAP): creating a link between two parts.
package org.eclipse.gef.requests;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;

/**
 * Creating a link: first sent to the source (connection start), where a policy leaves its start
 * command, then to the target (connection end), which completes that command.
 */
public class CreateConnectionRequest extends CreateRequest {

	private EditPart mSource;

	private EditPart mTarget;

	private Command mStartCommand;

	public EditPart getSourceEditPart() {
		return mSource;
	}

	public void setSourceEditPart(EditPart pSource) {
		mSource = pSource;
	}

	public EditPart getTargetEditPart() {
		return mTarget;
	}

	public void setTargetEditPart(EditPart pTarget) {
		mTarget = pTarget;
	}

	public Command getStartCommand() {
		return mStartCommand;
	}

	public void setStartCommand(Command pCommand) {
		mStartCommand = pCommand;
	}
}
