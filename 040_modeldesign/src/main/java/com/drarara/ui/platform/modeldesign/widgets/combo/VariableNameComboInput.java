/*
 * Offers as combo choices the valid variable names of the workflow that owns the edited workflow
 * transition. The names come from the transition assignee lookup validator. The lookup runs inside
 * a repository work unit that is opened first and closed on every exit.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.collections.ArrayUtil;
import com.drarara.platform.md.domain.model.WorkflowTransition;
import com.drarara.platform.md.validation.validators.WorkflowTransitionAssigneeLookupVariableValidator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;

/**
 * FR> Composant Combo pour sélectionner le nom d'une variable d'un Workflow.
 */
public class VariableNameComboInput
   extends
      AbstractComboInput<Object, IDomainSubject>
{

   /**
    * The flag is passed on to the base combo unchanged.
    */
   public VariableNameComboInput(boolean emptySelectionAllowed)
   {
      super(emptySelectionAllowed);
   }

   @Override
   protected Object[] doGetAvailableValues(
      IDomainSubject input)
   {
      WorkUnitMgr wuMgr = MDAContext.instance().getDomainManager().createWorkUnitMgr(RepositoryRealm.REALM_ID);
      WorkUnit wu = wuMgr.createWorkUnit("VariableNamesComboInput", null);
      try
      {
         // With no subject there is nothing to list, so the combo gets an empty array; the finally
         // block still closes the work unit.
         if (input == null)
         {
            return ArrayUtil.EMPTY_ARRAY;
         }
         // The subject is assumed to be a WorkflowTransition; its workflow is the scope for the
         // variable names.
         final WorkflowTransition transition = (WorkflowTransition)input;
         return WorkflowTransitionAssigneeLookupVariableValidator.getValidVariableNames(transition.getWorkflow())
            .toArray();
      }
      finally
      {
         wu.close();
      }
   }

}
