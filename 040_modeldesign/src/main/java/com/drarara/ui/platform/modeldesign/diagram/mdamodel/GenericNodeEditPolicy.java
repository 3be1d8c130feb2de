/*
 * Creates delete commands for entity shapes and links on a model diagram. createDeleteCommand
 * checks the shared set of pending requests so that each request becomes a command only once.
 * fillDeleteCommand, also used by GenericConnectionEditPolicy, records each selected element in
 * that command with its ModelDiagram as parent.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.ReferenceLink;

import java.util.Set;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * GenericNodeEditPolicy
 * Edit policy for generic diagram elements (entity shapes and links)
 * Provide a generic deletion of these elements
 */
public class GenericNodeEditPolicy extends ComponentEditPolicy {


  /**
   * All the requests from the current pending requests
   */
  protected Set<GroupRequest> mCurrentRequest;

  /**
   * Constructor
   * @param pCurrentRequest
   */
  public GenericNodeEditPolicy(final Set<GroupRequest> pCurrentRequest) {
    mCurrentRequest = pCurrentRequest;
  }



 /**
  * Every edit part in the request is cast to EditPart. Models other than EntityShape,
  * ReferenceLink and ExtensionLink are skipped and are not deleted by this command.
  */
 public static void fillDeleteCommand(GenericDeleteCommand pCommand, GroupRequest pDeleteRequest) {
    for (final Object object : pDeleteRequest.getEditParts()) {
      final EditPart nodeEdit = (EditPart) object;

      final Object model = nodeEdit.getModel();
      if (model instanceof EntityShape) {
        pCommand.addModel(((EntityShape)model).getModelDiagram(), (IDomainSubject) model);
      } else if (model instanceof ReferenceLink) {
        pCommand.addModel(((ReferenceLink)model).getModelDiagram(), (IDomainSubject) model);
      } else if (model instanceof ExtensionLink) {
        pCommand.addModel(((ExtensionLink)model).getModelDiagram(), (IDomainSubject) model);
      }
    }
  }



  @Override
  protected final Command createDeleteCommand(final GroupRequest pDeleteRequest) {
    // The request is added to the set before the command is built, so a later call with the same
    // request from another selected part returns null.
    if (!mCurrentRequest.contains(pDeleteRequest)) {
      mCurrentRequest.add(pDeleteRequest);
      // Create a new generic delete command
      final GenericDeleteCommand command = new GenericDeleteCommand(mCurrentRequest, pDeleteRequest);
      fillDeleteCommand(command, pDeleteRequest);
      return command;
    }
    return null;
  }
}
