package com.drarara.engine.plugins.convergence.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Extracts Phone number from text field based on the <a href="https://github.com/googlei18n/libphonenumber">Google LibPhoneNumber</a> open source project.
 * 
 * Parameter setup:
 *
 * INPUT Parameters:
 *    #0 IN_TEXT		- Free text to be parsed for extracting Phone numbers
 *    #1 IN_ACCEPTED_REGION	- Optional 2 char ISO country code  
 * 	 	  		The source country for the free text
 * OUTPUT Parameters:
 *    #0	PHONE1		- (String) First phone number in the free text. 
 *    #1	PHONE2		- (String) Second phone number in the free text. 
 *    #2	PHONE3		- (String) Third phone number in the free text.
 *    #3	PHONE4		- (String) Forth phone number in the free text.
 *    #4	PHONE5		- (String) Fifth phone number in the free text.
 *    #5	PHONE_LIST	- (String) List of phone numbers in the free text separated by LIST_SEPARATOR (comma by default). 
 * 
 * With MATCH_LENIENCY set to VALID_FOR_REGION, only numbers valid for IN_ACCEPTED_REGION are retrieved.
 * 
 * If more than 5 phone numbers are found in the free text the following ones will not be stored individually in phone
 * fields (PHONE1, PHONE2 ...) but will only be available in the list of phones (PHONE_LIST).
 */
public class ConvergencePhoneExtractor implements IRowTransformer {
    
   
    public enum PhoneExtractValidation {
        VALID,
        POSSIBLE,
        VALID_FOR_REGION
    }
    
    public enum PhoneExtractFormat{RAW,INTERNATIONAL,NATIONAL,E164,RFC3966}
    
    private long maxTries;
    private PhoneExtractValidation acceptedPhones;
    private PhoneExtractFormat extractFormat;
    private String extractPhoneSeparator; 
    
 /**
  * Set up the phone number extractor.
  * 
  * @param pSetupInfo - setup information holding the parameters:
  * 
  * MATCH_LENIENCY - VALID, POSSIBLE or VALID_FOR_REGION (default VALID)
  * MAX_TRIES - maximum number of tries passed to the matcher (default 6)
  * EXTRACT_FORMAT - RAW, INTERNATIONAL, NATIONAL, E164 or RFC3966 (default RAW)
  * LIST_SEPARATOR - string that will separate list of phones in output PHONE_LIST (default comma)
  */
  @Override
  public void setUp(IRowTransformerSetupInfo pSetupInfo) {
    
      Object paramAcceptedPhones = pSetupInfo.getParameter("MATCH_LENIENCY");
      acceptedPhones = PhoneExtractValidation.VALID;
      if (paramAcceptedPhones != null)
      {
          try
          {
              // Parameter values are upper-cased so that case differences are accepted; any
              // unknown value falls back to VALID.
              acceptedPhones = PhoneExtractValidation.valueOf(paramAcceptedPhones.toString().toUpperCase());
          }
          catch(Exception e)
          {
              acceptedPhones = PhoneExtractValidation.VALID;
          }
      }
      
       Object paramMaxTries = pSetupInfo.getParameter("MAX_TRIES");
       maxTries = MAX_TRIES_DEFAULT;
       if (paramMaxTries != null)
       {
           try
           {
               // Zero, negative and non-numeric values all fall back to MAX_TRIES_DEFAULT.
               maxTries = Long.parseLong(paramMaxTries.toString());
               if(maxTries <= 0)
                    maxTries = MAX_TRIES_DEFAULT;
           }
           catch (NumberFormatException e)
           {
               maxTries = MAX_TRIES_DEFAULT;
           }
       }

       extractFormat = PhoneExtractFormat.RAW;
       Object paramExtractFormat = pSetupInfo.getParameter("EXTRACT_FORMAT");
       if (paramExtractFormat != null)
       {
           try
           {
               // An unknown format falls back to RAW, which keeps the matched text unchanged.
               extractFormat = PhoneExtractFormat.valueOf(paramExtractFormat.toString().toUpperCase());
           }
           catch(Exception e)
           {
               extractFormat = PhoneExtractFormat.RAW;
           }
       }
       
       Object paramListSeparator= pSetupInfo.getParameter("LIST_SEPARATOR");
       if (paramListSeparator != null)
       {
           extractPhoneSeparator = paramListSeparator.toString();
       }
       else
       {
           extractPhoneSeparator = ",";
       }
       
       
  }
  
  /**
   * Extracts the phone numbers from the free text of one row.
   * @param dataRow
   * @return 
   */
  public IDataRow transformOneRow(IDataRow dataRow)
  {
      
    DataRow outputDataRow = new DataRow();
    
    // Initialize default attributes in the output data row in case of exception
    outputDataRow.setValue("PHONE1", null);
    outputDataRow.setValue("PHONE2", null); 
    outputDataRow.setValue("PHONE3", null); 
    outputDataRow.setValue("PHONE4", null); 
    outputDataRow.setValue("PHONE5", null); 
    outputDataRow.setValue("PHONE_LIST", null);
    
    /* Free text field to analyze */
    String inputTextSample = dataRow.getValueAsString("IN_TEXT");
    /* Country associated to the process: if you only want the local phone numbers within the country */
    String inputRegionCode = (dataRow.containsValue("IN_ACCEPTED_REGION")) ? dataRow.getValueAsString("IN_ACCEPTED_REGION"): "";
    
    //Get google-libphonenumber PhoneUtil instance
    
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    
    List<PhoneNumberMatch> extractedPhoneList = new ArrayList<>();
    switch(acceptedPhones)
    {
        case VALID:
            Iterable<PhoneNumberMatch> resultPhoneNumberMatch;
            //Return library default behavior (find VALID phone)
            resultPhoneNumberMatch = phoneUtil.findNumbers(inputTextSample,inputRegionCode,PhoneNumberUtil.Leniency.VALID,maxTries);
            for (PhoneNumberMatch newPhoneMatch : resultPhoneNumberMatch)
            {
                extractedPhoneList.add(newPhoneMatch);
            }
            break;
        case POSSIBLE:
            //May find more phone but will be less precise and some of them won't be real phone numbers
            resultPhoneNumberMatch = phoneUtil.findNumbers(inputTextSample,inputRegionCode,PhoneNumberUtil.Leniency.POSSIBLE,maxTries);
            for (PhoneNumberMatch newPhoneMatch : resultPhoneNumberMatch)
            {
                extractedPhoneList.add(newPhoneMatch);
            }
            break;
        case VALID_FOR_REGION:
            //Extract in a first time all possible phone format then verify against specified country code
            resultPhoneNumberMatch = phoneUtil.findNumbers(inputTextSample,inputRegionCode,PhoneNumberUtil.Leniency.POSSIBLE,maxTries);
            for (PhoneNumberMatch newPhoneMatch : resultPhoneNumberMatch)
            {
                try {
                    Phonenumber.PhoneNumber number = phoneUtil.parse(newPhoneMatch.rawString(), inputRegionCode);
                    if(phoneUtil.isValidNumberForRegion(number, inputRegionCode))
                    {
                        extractedPhoneList.add(newPhoneMatch);
                    }
                        
                    
                } catch (NumberParseException e) {
                    //nothing really to do as those phones won't be included in results
                }
            }
            break;
    }
       
    // Initialize list of phones
            
            if (extractedPhoneList!=null && extractedPhoneList.size()>0){
                String phoneList = "";
                // The index counts all matches, so a match dropped on a parse failure leaves its
                // PHONEn slot null rather than shifting later phones up.
                for (int ct=0;ct<extractedPhoneList.size();ct++){
                    String extractedPhoneString = extractedPhoneList.get(ct).rawString();                 
                    // For non-RAW formats the match is reparsed and reformatted through the shared
                    // format mapping.
                    if (!extractFormat.equals(PhoneExtractFormat.RAW))                    
                    {
                        try {
                            Phonenumber.PhoneNumber extractedPhone = phoneUtil.parse(extractedPhoneString, inputRegionCode);
                            // Enum names match the strings getEnumFormat expects, so INTERNATIONAL
                            // reaches the default branch.
                            extractedPhoneString = phoneUtil.format(extractedPhone, ConvergencePhoneCommons.getEnumFormat(extractFormat.toString()));
                        } catch (NumberParseException e) {
                            extractedPhoneString = null;
                        }  
                    }

                    if (extractedPhoneString != null){
                        // Only the first five matches get their own field; the rest appear only in
                        // PHONE_LIST.
                        switch (ct){
                        case 0: outputDataRow.setValue("PHONE1", extractedPhoneString); break;
                        case 1: outputDataRow.setValue("PHONE2", extractedPhoneString); break;
                        case 2: outputDataRow.setValue("PHONE3", extractedPhoneString); break;
                        case 3: outputDataRow.setValue("PHONE4", extractedPhoneString); break;
                        case 4: outputDataRow.setValue("PHONE5", extractedPhoneString); break;
                        }
                    
                        phoneList = phoneList.concat(extractedPhoneString);
                        // The separator is added before the last index even if a later match is
                        // dropped, which can leave a trailing separator.
                        if (ct< extractedPhoneList.size()-1)
                        {
                            phoneList = phoneList.concat(extractPhoneSeparator);
                        }
                    }
                }// of for
                // PHONE_LIST stays null when no matches are found, rather than becoming an empty
                // string.
                outputDataRow.setValue("PHONE_LIST", phoneList);
                
            }
        

    
    return outputDataRow;
  }
  
  @Override
  public void tearDown() {}

  @Override
  public List<IDataRow> transform(List<IDataRow> pDataRowsBatch) {
    ArrayList<IDataRow> outputDataRowList = new ArrayList<IDataRow>();
    
    for (IDataRow inputRow : pDataRowsBatch) {
      outputDataRowList.add(transformOneRow(inputRow));
    }
    
    return outputDataRowList;
  }
  
  /**
   * Used whenever MAX_TRIES is missing, non-numeric or not positive.
   */
  private static final long MAX_TRIES_DEFAULT = 6; 
}
