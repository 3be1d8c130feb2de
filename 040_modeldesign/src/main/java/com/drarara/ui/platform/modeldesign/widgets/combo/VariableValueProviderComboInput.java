/*
 * Lists, sorted, the names of every VariableValueProvider object that a repository work unit
 * returns, as string choices for a combo. Each call opens a fresh work unit, maps the objects to
 * their names, sorts them and closes the unit in a finally block. The result is therefore rebuilt
 * from the repository every time it is requested.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitMgr;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.VariableValueProvider;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;

import java.util.Collections;
import java.util.List;

/**
 * FR> Composant Combo pour saisir les noms des VariableValueProviders connus par le projet.
 */
public class VariableValueProviderComboInput
   extends
      AbstractComboInput<String, IDomainSubject>
{

   @Override
   public String[] doGetAvailableValues(
      IDomainSubject input)
   {
      // The work unit exists only for this call; the names are copied out as strings before it is
      // closed, so no domain object outlives it.
      WorkUnitMgr wuMgr = MDAContext.instance().getDomainManager().createWorkUnitMgr(RepositoryRealm.REALM_ID);
      WorkUnit wu = wuMgr.createWorkUnit("VariableValueProviderComboInput", null);
      try
      {
         // The second argument of getObjects is passed as null; the anonymous Function maps each
         // provider to its name.
         List<String> names = ListUtil.transform(wu.getObjects(VariableValueProvider.class, null),
                                                 new Function<VariableValueProvider, String>()
                                                 {
                                                   @Override
                                                   public String apply(
                                                      VariableValueProvider pElement)
                                                   {
                                                      return pElement.getName();
                                                   }
                                                 });
         // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
         Collections.sort(names);
         return names.toArray(new String[names.size()]);
      }
      finally
      {
         wu.close();
      }
   }
}
