/*
 * A connection drag tool that, instead of finishing, reactivates itself when the connection's
 * start command is missing or reports itself incomplete, so the user can keep trying the same
 * connection.
 */
package com.drarara.ui.platform.modeldesign.diagram.editor;

import com.drarara.ui.platform.modeldesign.diagram.command.ICommandWithStatus;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.tools.ConnectionDragCreationTool;

public class CustomConnectionDragCreationTool extends ConnectionDragCreationTool {

  /**
   * Keeps the tool active while the start command is missing or not yet complete.
   */
  @Override
  protected void handleFinished() {
    Request target = getTargetRequest();
    boolean reactivate = false;
    // Requests other than connection creation, and start commands that do not implement
    // ICommandWithStatus, finish normally through the superclass.
    if (target instanceof CreateConnectionRequest) {
      CreateConnectionRequest createReq = (CreateConnectionRequest) target;
      Command cmd = createReq.getStartCommand();
      if (cmd == null) {
        reactivate = true;
      } else if (cmd instanceof ICommandWithStatus) {
        ICommandWithStatus adrefcmd = (ICommandWithStatus) cmd;
        reactivate = !adrefcmd.isComplete();
      }
    }
    if (reactivate) {
      // Resets the tool in place instead of letting it finish.
      reactivate();
    } else {
      super.handleFinished();
    }
  }
}
