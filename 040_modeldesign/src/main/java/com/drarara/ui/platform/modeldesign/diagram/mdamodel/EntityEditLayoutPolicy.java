package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.ReferenceLink;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.LayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Politique de layout d'une Entity, pour la creation de liens de reference.
 *
 */
public class EntityEditLayoutPolicy extends LayoutEditPolicy {

    /**
     * Only creation of a ReferenceLink on an entity host yields a command; every other request
     * returns null, which GEF treats as not executable.
     */
    @Override
    protected Command getCreateCommand(CreateRequest pRequest) {
      // get the type of the object being added
      if (pRequest.getType() == RequestConstants.REQ_CREATE
          && getHost() instanceof EntityEditPart) {
        Class<?> clazz = (Class<?>) pRequest.getNewObjectType();
        if (clazz.equals(ReferenceLink.class)) {
          EntityEditPart part = (EntityEditPart) this.getHost();
          // create an "add" command.
          AddSubjectCommand cmd = new AddSubjectCommand((ModelDiagramEditor) part.getEditor(), part.getCastedModel(), clazz);
          return cmd;
        }
      }
      // could not create/add with the given object type.
      return null;
    }

    /**
     * Returning null installs no policy on the attribute children, so they cannot be moved or
     * resized within the entity.
     */
    @Override
    protected EditPolicy createChildEditPolicy(EditPart child) {
      // no re-arranging of shape children.
      return null;
    }

    /**
     * Moving children is refused, which keeps attribute order bound to their model position.
     */
    @Override
    protected Command getMoveChildrenCommand(Request request) {
      return null;
    }

  }
