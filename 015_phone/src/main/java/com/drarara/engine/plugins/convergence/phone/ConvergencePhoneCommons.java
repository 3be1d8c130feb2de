package com.drarara.engine.plugins.convergence.phone;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class ConvergencePhoneCommons {
  
/**
 * getEnumFormat
 * Get google-libphonenumber PhoneNumberFormat from formatting string used by convergence phone plugins.
 *
 * @param pInputPhoneFormat - should be one of the phone format strings
 * supported in this extension.
 * @return com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat -
 * corresponding PhoneNumberFormat enumerated value from google-libphonenumber
 */  

public static PhoneNumberUtil.PhoneNumberFormat getEnumFormat (String pInputPhoneFormat){
    
    // A null format string throws NullPointerException from the switch; any unlisted string,
    // including "INTERNATIONAL" and "E123_INTERNATIONAL", falls to the default.
    switch (pInputPhoneFormat)
    {
        case "NATIONAL":
                return PhoneNumberUtil.PhoneNumberFormat.NATIONAL;

        case "RFC3966":
                return PhoneNumberUtil.PhoneNumberFormat.RFC3966;
             
        case "E164":
                return PhoneNumberUtil.PhoneNumberFormat.E164;
        
        // E123_NATIONAL maps to NATIONAL here; callers replace dashes with spaces afterwards.
        case "E123_NATIONAL":
                return PhoneNumberUtil.PhoneNumberFormat.NATIONAL;

        default:
                return PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
    
    }
    
    
  }
}
