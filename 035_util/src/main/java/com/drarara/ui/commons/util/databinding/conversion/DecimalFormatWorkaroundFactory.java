package com.drarara.ui.commons.util.databinding.conversion;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Fabrique de DecimalFormat dont le séparateur de regroupement espace insécable &lt;no-break&gt; (0xA0)
 * est remplacé par un espace normal, ceci permettant de pouvoir faire des regroupements
 * à l'aide d'espace standard.
 *
 */
public class DecimalFormatWorkaroundFactory {

    private static final char NO_BREAK = 0x00A0;

    /**
     *  Cette factory va retourner un DecimalFormat ou le symbole 0xA0 est remplacé, de cette façon le parsing peut se perpétuer
     *  à se servir d'espace.
     */
    public static DecimalFormat createDecimalFormatWithoutNoBreakSpace(Locale parsingLocale, String englishPattern) {
        NumberFormat   nf = NumberFormat.getNumberInstance(parsingLocale);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern(englishPattern);
        DecimalFormatSymbols deciSymbols = df.getDecimalFormatSymbols();
        if (deciSymbols.getGroupingSeparator() == NO_BREAK)
        {
            // For locales grouping with a no-break space, 1234567 formats as "1 234 567" with
            // ordinary spaces, so typed spaces also parse.
            deciSymbols.setGroupingSeparator(' ');
            df.setDecimalFormatSymbols(deciSymbols);
        }
        return df;
    }

}
