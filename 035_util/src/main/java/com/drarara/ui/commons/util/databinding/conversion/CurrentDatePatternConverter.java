/*
 * Reads the incoming string as a localized date pattern and returns the current time formatted
 * with that pattern.
 */
package com.drarara.ui.commons.util.databinding.conversion;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.core.databinding.conversion.Converter;
import org.eclipse.rap.rwt.RWT;

public class CurrentDatePatternConverter extends Converter {
   private SimpleDateFormat internalDateFormat;
   private Date        currentDate;

      public CurrentDatePatternConverter(){
         super(String.class,String.class);
      }

      @Override
      public Object convert(Object fromObject) {
         applyPattern((String) fromObject);
         currentDate.setTime(System.currentTimeMillis());
         return internalDateFormat.format(currentDate);
      }

      private void applyPattern(String pattern) {
         // The formatter and the Date are created on the first call, using the locale that
         // RWT.getLocale() returns at that moment. Both are then reused, so later calls only swap
         // the pattern and reset the time.
         if (internalDateFormat == null) {
            this.internalDateFormat = new SimpleDateFormat("", RWT.getLocale()); //$NON-NLS-1$
            this.currentDate = new Date();
         }
         this.internalDateFormat.applyLocalizedPattern(pattern);
      }

}
