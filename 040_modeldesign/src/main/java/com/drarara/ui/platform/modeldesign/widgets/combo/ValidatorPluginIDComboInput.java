/*
 * Offers the IDs of the row validators in the registry as combo choices, ordered by validator
 * name, and renders each ID as its name and ID. doGetAvailableValues reads the registry's
 * definitions, sorts them using this class as its own comparator, and keeps only the IDs. The
 * nested label provider then looks each ID up in the registry again to build its text.
 */
package com.drarara.ui.platform.modeldesign.widgets.combo;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.engine.extensionpoint.IRowValidatorDef;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;
import com.drarara.ui.commons.mda.widgets.combo.AbstractComboInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.viewers.LabelProvider;

/**
 * FR> Composant Combo pour saisir le RowValidatorID
 */
public class ValidatorPluginIDComboInput
   extends
      AbstractComboInput<String, IDomainSubject>
   implements
      Comparator<IRowValidatorDef>
{
   private static class ValidatorPluginIDLabelProvider
      extends
         LabelProvider
   {
      @Override
      public String getText(
         Object pElement)
      {
         // Choices are plain ID strings, so only strings are resolved through the registry; any
         // other element falls through to the default JFace text.
         if (pElement instanceof String)
         {
            try
            {
               IRowValidatorDef def = RowValidatorRegistry.getRowValidatorDef((String)pElement);
               return def.getName() + " - " + def.getRowValidatorID(); //$NON-NLS-1$
            }
            catch (NoSuchRowValidatorException e)
            {
               // An ID with no registered validator is still shown rather than failing, e.g. "abc"
               // becomes "<abc> (Missing)".
               return "<" + pElement + "> (Missing)";
            }
         }
         return super.getText(pElement);
      }
   }

   /**
    * FR> Crée un Composant Combo pour saisir le RowValidatorID
    */
   public ValidatorPluginIDComboInput()
   {
      super(new ValidatorPluginIDLabelProvider());
   }


   @Override
   public String[] doGetAvailableValues(
      IDomainSubject input)
   {
      List<IRowValidatorDef> defs = RowValidatorRegistry.getRowValidatorDefs();
      // Sorting happens before the IDs are extracted, so the ID order follows the names, not the
      // IDs themselves.
      Collections.sort(defs, this);
      List<String> ids = new ArrayList<String>(defs.size());
      for (IRowValidatorDef def : defs)
      {
         ids.add(def.getRowValidatorID());
      }

      return ids.toArray(new String[0]);
   }


   @Override
   public int compare(
      IRowValidatorDef pO1,
      IRowValidatorDef pO2)
   {
      // Case is ignored, so "alpha" sorts before "Beta". Equal names compare as 0, and because
      // Collections.sort is stable they keep the registry's order.
      return pO1.getName().compareToIgnoreCase(pO2.getName());
   }

}
