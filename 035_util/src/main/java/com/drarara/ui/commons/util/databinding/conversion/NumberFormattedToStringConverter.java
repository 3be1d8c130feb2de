package com.drarara.ui.commons.util.databinding.conversion;

import java.text.DecimalFormat;
import java.util.Locale;

import org.eclipse.core.databinding.conversion.Converter;

/**
 * Convertit un nombre en chaîne à l'aide d'un DecimalFormat dont le séparateur de regroupement
 * espace insécable &lt;no-break&gt; (0xA0) est remplacé par un espace normal
 * (voir {@link DecimalFormatWorkaroundFactory}).
 *
 */
public class NumberFormattedToStringConverter extends Converter {

   private DecimalFormat decimalFormat;

   public NumberFormattedToStringConverter(Class<?> fromType, String englishPattern, Locale parsingLocale) {
      super(fromType, String.class);
      this.decimalFormat = DecimalFormatWorkaroundFactory
            .createDecimalFormatWithoutNoBreakSpace(parsingLocale, englishPattern);
   }

   @Override
   public Object convert(Object fromObject) {
      // Null gives an empty string; other values must be numbers accepted by DecimalFormat.format.
      if (fromObject == null) {
         return "";
      }
      return decimalFormat.format(fromObject);
   }
}
