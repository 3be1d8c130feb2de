/*
 * Builds the delete command for a connection. It shares the pending-request set with the node
 * policy, so one delete request yields a single GenericDeleteCommand, filled by
 * GenericNodeEditPolicy.fillDeleteCommand.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import java.util.Set;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ConnectionEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * GenericConnectionEditPolicy
 */
public class GenericConnectionEditPolicy  extends ConnectionEditPolicy {


  /**
   * All the requests from the current pending requests
   */
  protected Set<GroupRequest> mCurrentRequest;

  /**
   * Constructor
   * @param pCurrentRequest
   */
  public GenericConnectionEditPolicy(final Set<GroupRequest> pCurrentRequest) {
    mCurrentRequest = pCurrentRequest;
  }


  @Override
  protected Command getDeleteCommand(final GroupRequest pDeleteRequest) {
    // When the same request reaches several selected parts, only the first gets a command, and
    // that command covers all of the request's edit parts. Later calls return null.
    if (!mCurrentRequest.contains(pDeleteRequest)) {
      mCurrentRequest.add(pDeleteRequest);
      // Create a new generic delete command
      final GenericDeleteCommand command = new GenericDeleteCommand(mCurrentRequest, pDeleteRequest);
      GenericNodeEditPolicy.fillDeleteCommand(command, pDeleteRequest);
      return command;
    }
    return null;
  }
}
