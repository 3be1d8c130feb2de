/*
 * Removes a ModelDiagram from the Model that owns it; ModelDiagram is the only class the action
 * declares.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * Removal action for {@link ModelDiagram}.
 * 
 *
 */
public class RemoveModelDiagramAction extends AbstractPojoRemoveAction {

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // A null owner skips the call; a non-null one is cast to Model before removeModelDiagram.
    if (pOwner != null) {
      ((Model)pOwner).removeModelDiagram((ModelDiagram)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {ModelDiagram.class};
  }

}
