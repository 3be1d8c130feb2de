/*
 * Creates reference links between entity shapes in two steps. When a connection starts on a source
 * entity, a new AddReferenceCommand holding that source is stored as the request's start command.
 * When the connection completes on a target, the same command is fetched and given the target.
 * Reconnecting either end of an existing link returns null, so it is not allowed.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.EntityShape;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.GraphicalNodeEditPolicy;
import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.ReconnectRequest;

/**
 * Edit policy that handles connections creation and reconnection.
 */
public class GraphicalEntityEditPolicy extends GraphicalNodeEditPolicy {

  private ModelDiagramEditor mEditor;

  /**
   * Create the policy
   * @param pEditor
   */
  public GraphicalEntityEditPolicy(ModelDiagramEditor pEditor){
    mEditor = pEditor;
  }

  @Override
  protected Command getConnectionCompleteCommand(final CreateConnectionRequest pRequest) {
    // The target edit part's model must be an EntityShape and the start command must be an
    // AddReferenceCommand, or the casts throw.
    final EntityShape target = (EntityShape) pRequest.getTargetEditPart().getModel();
    final AddReferenceCommand command = (AddReferenceCommand) pRequest.getStartCommand();
    command.setTargetEntityShape(target);
    return command;
  }

  @Override
  protected Command getConnectionCreateCommand(final CreateConnectionRequest pRequest) {
    final EntityShape source = (EntityShape) getHost().getModel();
    final AddReferenceCommand command = new AddReferenceCommand(mEditor);
    pRequest.setStartCommand(command);
    command.setSourceEntityShape(source);
    return command;
  }

  @Override
  protected Command getReconnectTargetCommand(final ReconnectRequest pRequest) {
    return null;
  }

  @Override
  protected Command getReconnectSourceCommand(final ReconnectRequest pRequest) {
    return null;
  }
}
