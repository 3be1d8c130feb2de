/*
 * Removes a ModelJobParam from the ModelJob that owns it; ModelJobParam is the single accepted
 * class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

public class RemoveModelJobParamAction extends AbstractPojoRemoveAction {

  @Override
  public void removeDomainSubject(final IDomainSubject pOwner,
                                  final IDomainSubject pObjectToRemove) {
    // Skipped when the owner is null; the owner here is a ModelJob rather than the Model, so
    // parameters are removed one level below the model.
    if (pOwner != null) {
      ((ModelJob)pOwner).removeModelJobParam((ModelJobParam)pObjectToRemove);
    }
  }

  @Override
  public Class<?>[] getAcceptedClasses() {
    return new Class<?>[] {ModelJobParam.class};
  }

}
