package com.drarara.ui.platform.data.widgets.dao;

import com.drarara.commons.util.invocation.InvocationUtils;

import java.util.Locale;

/**
 * Default implementation for {@link AbstractDAOLabelProvider}. Obtains the field value from a {@link DAOViewerColDef}
 * by invoking the corresponding getter on the row item bean.
 */
public class DefaultDAOLabelProvider extends AbstractDAOLabelProvider
{

   protected String mPropertyName;

   /**
    * Constructor.
    * 
    * @param pLocale
    *           the {@link Locale} to use.
    * @param pPropName
    *           name of the property to access in the row object item.
    */
   public DefaultDAOLabelProvider(Locale pLocale, String pPropName)
   {
      super(pLocale);
      mPropertyName = pPropName;
   }

   @Override
   protected Object getColumnValue(Object pElement)
   {
      // A null row yields a null value instead of a failed getter invocation.
      if (pElement == null)
      {
         return null;
      }
      // The value is read through the bean getter for the property name, so the row type must
      // expose a matching getter.
      return InvocationUtils.getPropertyUsingGetters(pElement,
         mPropertyName);
   }

}
