/*
 * Base column label provider that turns one value per row into text, an image and a tooltip.
 * Subclasses supply only getColumnValue. getText, getImage and getToolTipText each call it and
 * pass the result, with the stored locale, to a StandardLabelProviderSupport, which also holds the
 * enum label provider and the truncation setting exposed here.
 */
package com.drarara.ui.platform.data.widgets.dao;

import com.drarara.ui.commons.util.localization.FormatProviderHolder;
import com.drarara.ui.commons.util.widgets.columnviewer.StandardLabelProviderSupport;

import java.util.Locale;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Abstract base {@link ColumnLabelProvider} for DAO-backed {@link ColumnViewer}.
 */
public abstract class AbstractDAOLabelProvider extends ColumnLabelProvider
{

   protected Locale mLocale;

   protected StandardLabelProviderSupport mLabelProviderSupport;

   /**
    * Constructor.
    * 
    * @param pLocale
    *           the {@link Locale} to use.
    */
   public AbstractDAOLabelProvider(Locale pLocale)
   {
      mLocale = pLocale;
      mLabelProviderSupport = new StandardLabelProviderSupport();
      // The date format provider is fetched from FormatProviderHolder once, when this label
      // provider is built.
      mLabelProviderSupport.setDateFormatProvider(FormatProviderHolder
         .getFormatProvider());
   }

   protected abstract Object getColumnValue(Object pElement);

   @Override
   public Image getImage(Object pElement)
   {
      // getColumnValue is called separately for the image, the text and the tooltip, so a subclass
      // that computes it on each call does that work up to three times per element.
      return mLabelProviderSupport.getImageForValue(getColumnValue(pElement),
         mLocale);
   }

   @Override
   public String getText(Object pElement)
   {
      return mLabelProviderSupport.getTextForValue(getColumnValue(pElement),
         mLocale);
   }

   @Override
   public String getToolTipText(Object pElement)
   {
      return mLabelProviderSupport.getToolTip(getColumnValue(pElement),
         mLocale);
   }

   public StandardLabelProviderSupport.IEnumValueLabelProvider getEnumLabelProvider()
   {
      return mLabelProviderSupport.getEnumLabelProvider();
   }

   public void
      setEnumLabelProvider(StandardLabelProviderSupport.IEnumValueLabelProvider pEnumLabelProvider)
   {
      mLabelProviderSupport.setEnumLabelProvider(pEnumLabelProvider);
   }

   public boolean isTruncateText()
   {
      return mLabelProviderSupport.isTruncateText();
   }

   public void setTruncateText(boolean pTruncateText)
   {
      mLabelProviderSupport.setTruncateText(pTruncateText);
   }

}
