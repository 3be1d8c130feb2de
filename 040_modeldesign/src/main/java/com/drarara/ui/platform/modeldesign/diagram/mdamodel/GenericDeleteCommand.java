/*
 * Removes diagram elements from a ModelDiagram. remove takes a parent and a child, casts the
 * parent to ModelDiagram and drops the child from the collection that matches its type. Entity
 * shapes, extension links and reference links are handled, and any other child is ignored.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.EntityShape;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.platform.md.domain.model.ReferenceLink;
import com.drarara.ui.commons.mda.graphical.command.AbstractDeleteMDACommand;

import java.util.Set;

import org.eclipse.gef.requests.GroupRequest;

/**
 * Delete the model.
 */
public class GenericDeleteCommand extends AbstractDeleteMDACommand<IDomainSubject, IDomainSubject> {


  /**
   * Constructor
   * @param pCurrentPendingRequest
   * @param pCurrentRequest
   */
  public GenericDeleteCommand(Set<GroupRequest> pCurrentPendingRequest, GroupRequest pCurrentRequest) {
    super(pCurrentPendingRequest, pCurrentRequest);
  }


  @Override
  protected void remove( IDomainSubject pParent,  IDomainSubject pChild) {
    // pParent must be a ModelDiagram, which is what fillDeleteCommand records as the parent of
    // each element; any other parent type throws ClassCastException.
    final ModelDiagram diagram = (ModelDiagram) pParent;
    if(pChild instanceof EntityShape) {
        // The contains check turns removing an element that is already gone into a no-op.
        if (diagram.getEntityShapes().contains(pChild)) {
          diagram.removeEntityShape((EntityShape) pChild);
        }
      } else if (pChild instanceof ExtensionLink) {
      if (diagram.getExtensionLinks().contains(pChild)) {
        diagram.removeExtensionLink((ExtensionLink) pChild);
      }
      } else if (pChild instanceof ReferenceLink) {
      if (diagram.getReferenceLinks().contains(pChild)) {
        diagram.removeReferenceLink((ReferenceLink) pChild);
      }
    }
  }
}
