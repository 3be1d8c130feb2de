package com.drarara.engine.plugins.convergence.phone;

import com.google.common.base.Strings;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberToTimeZonesMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Enriches input Phone number by splitting it and providing meta-data.
 * Uses <a href="https://github.com/googlei18n/libphonenumber">Google LibPhoneNumber</a> open source project.
 *
 * Parameter setup:
 *
 * INPUT Parameters:
 *    IN_PHONE			- Phone number input (mandatory string field) 
 *    IN_COUNTRY_CODE		- 2 letter uppercase ISO code US,GB,CA ... used to parse the number (optional, default ZZ)
 *    IN_PHONE_FORMAT 		- INTERNATIONAL | NATIONAL | E123_NATIONAL | E123_INTERNATIONAL | RFC3966 | E164 (optional, default INTERNATIONAL)
 * 			  	  E123_NATIONAL and E123_INTERNATIONAL replace dashes with spaces.
 *    IN_REGION_CALLING_FROM	- Region the number is dialled from, used for FOREIGN_FORMAT (optional, default US)
 *  
 * OUTPUT Parameters:
 *    ENRICHED_PHONE		- number formatted according to IN_PHONE_FORMAT, or the raw input on a parsing error
 *    POSSIBLE			- result of isPossibleNumber, 1 or 0
 *    POSSIBLE_REASON		- result of isPossibleNumberWithReason
 *    VALID			- result of isValidNumber, 1 or 0
 *    VALID_FOR_REGION		- result of isValidNumberForRegion against IN_COUNTRY_CODE, 1 or 0
 *    LINE_TYPE			- result of getNumberType
 *    REGION_CODE		- result of getRegionCodeForNumber
 *    FOREIGN_FORMAT		- result of formatOutOfCountryCallingNumber from IN_REGION_CALLING_FROM
 *    GEOCODE_DATA		- result of getDescriptionForNumber
 *    COUNTRY_PHONE_PREFIX	- country calling code
 *    NATIONAL			- national number
 *    EXTENSION			- extension given in the input, if any
 *    COUNTRY_CODE_SOURCE	- result of getCountryCodeSource
 *    LEADING_ZERO		- result of isItalianLeadingZero, 1 or 0
 *    TIME_ZONES		- result of getTimeZonesForNumber
 *    FIRST_TIME_ZONE		- first element of getTimeZonesForNumber, or the unknown time zone
 *    CARRIER_NAME		- result of getNameForNumber
 *    STATUS_CODE, STATUS_TEXT	- execution status
 */

public class ConvergencePhoneEnricher implements IRowTransformer { 

  public static final String FORMAT_INTERNATIONAL = "INTERNATIONAL";
  public static final String E123_INTERNATIONAL = "E123_INTERNATIONAL";
  public static final String E123_NATIONAL = "E123_NATIONAL";  
    
  private PhoneNumberOfflineGeocoder geocoder;
  private PhoneNumberToTimeZonesMapper timeZoneMapper;
  private PhoneNumberToCarrierMapper carrierMapper;
  
  private IRowTransformerSetupInfo setupInfo;

/**
 * transformOneRow
 * Transform a row of data as described in the class description.
 * @param pDataRow
 * @return IDataRow enriched Phone number and details.
 */  
  private IDataRow transformOneRow(IDataRow pDataRow)
  {
    // Every output field is first set to null so that rows which stop early, on empty input or a
    // parse error, still carry the full set of columns.
    DataRow outputDataRow = new DataRow();
    
    outputDataRow.setValue("ENRICHED_PHONE", null);
    outputDataRow.setValue("GEOCODE_DATA", null);
    outputDataRow.setValue("STATUS_CODE", null);
    outputDataRow.setValue("STATUS_TEXT", null);
    outputDataRow.setValue("COUNTRY_PHONE_PREFIX", null);
    outputDataRow.setValue("NATIONAL", null);
    outputDataRow.setValue("EXTENSION", null);
    outputDataRow.setValue("COUNTRY_CODE_SOURCE", null);
    outputDataRow.setValue("LEADING_ZERO", null);
    outputDataRow.setValue("POSSIBLE", null);
    outputDataRow.setValue("POSSIBLE_REASON", null);
    outputDataRow.setValue("VALID", null);
    outputDataRow.setValue("VALID_FOR_REGION", null);
    outputDataRow.setValue("LINE_TYPE", null);
    outputDataRow.setValue("REGION_CODE", null);
    outputDataRow.setValue("FOREIGN_FORMAT", null);
    outputDataRow.setValue("TIME_ZONES", null);
    outputDataRow.setValue("FIRST_TIME_ZONE", null);
    outputDataRow.setValue("CARRIER_NAME", null);
    
    
    String inputPhone = pDataRow.getValueAsString("IN_PHONE");
    // Empty and null input are treated alike and skip parsing entirely, leaving every output but
    // the status fields null.
    if (Strings.isNullOrEmpty(inputPhone)){
            outputDataRow.setValue("STATUS_CODE", IConvergencePhoneFields.INPUT_WAS_NULL_CODE);
            outputDataRow.setValue("STATUS_TEXT", "Input phone number was not set."); 
    }
    else{
        // Defaults apply only when an input is not mapped; a mapped but null value replaces the
        // default with null, except IN_PHONE_FORMAT, which then resolves to INTERNATIONAL.
        String inputCountryCode = "ZZ";
        String inputPhoneFormat = FORMAT_INTERNATIONAL;
        Locale inputLocale = IConvergencePhoneFields.DEFAULT_GEOCODE_LOCALE;
        String inputRegionCallingFrom = "US";
        PhoneNumberUtil.PhoneNumberFormat mLibPhoneFormat = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;

        if (setupInfo.isMappedInputField("IN_COUNTRY_CODE")){
            inputCountryCode = pDataRow.getValueAsString("IN_COUNTRY_CODE");
        }
          
        if (setupInfo.isMappedInputField("IN_PHONE_FORMAT")){
            inputPhoneFormat = Strings.nullToEmpty(pDataRow.getValueAsString("IN_PHONE_FORMAT"));
        }
  
        if (setupInfo.isMappedInputField("IN_REGION_CALLING_FROM")){
            inputRegionCallingFrom = pDataRow.getValueAsString("IN_REGION_CALLING_FROM");
        }
        
        // The format string is resolved before parsing, so an unmapped or unknown IN_PHONE_FORMAT
        // yields INTERNATIONAL.
        mLibPhoneFormat = ConvergencePhoneCommons.getEnumFormat(inputPhoneFormat);
        //Get google-libphonenumber PhoneUtil instance
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();                
       
        try { 
            // The raw input is kept on the parsed number, so the country code source reflects how
            // the number was written.
            Phonenumber.PhoneNumber number = phoneUtil.parseAndKeepRawInput(inputPhone, inputCountryCode);
              
            if  (setupInfo.isMappedOutputField("ENRICHED_PHONE")) {
                String format = phoneUtil.format(number, mLibPhoneFormat);
                
                // The switch uses the caller's string, not the resolved enum, because E123
                // variants share their enum with plain NATIONAL or INTERNATIONAL and differ only
                // by this dash replacement.
                switch (inputPhoneFormat) {
                    case E123_NATIONAL:
                        format=format.replace('-',' ');
                        break;
                    case E123_INTERNATIONAL:
                        format=format.replace('-',' ');
                        break;
                }                    
               
                outputDataRow.setValue("ENRICHED_PHONE", format);
            }
                
            if  (setupInfo.isMappedOutputField("POSSIBLE"))
                outputDataRow.setValue("POSSIBLE", booleanToField(phoneUtil.isPossibleNumber(number)));
            
            if  (setupInfo.isMappedOutputField("POSSIBLE_REASON"))
                outputDataRow.setValue("POSSIBLE_REASON", phoneUtil.isPossibleNumberWithReason(number).name());              
           
            if  (setupInfo.isMappedOutputField("VALID"))
                outputDataRow.setValue("VALID", booleanToField(phoneUtil.isValidNumber(number)));

            if  (setupInfo.isMappedOutputField("VALID_FOR_REGION"))
                outputDataRow.setValue("VALID_FOR_REGION", booleanToField(phoneUtil.isValidNumberForRegion(number, inputCountryCode)));

            if  (setupInfo.isMappedOutputField("LINE_TYPE"))
                outputDataRow.setValue("LINE_TYPE", phoneUtil.getNumberType(number).toString());
            
            if  (setupInfo.isMappedOutputField("REGION_CODE"))
                outputDataRow.setValue("REGION_CODE", phoneUtil.getRegionCodeForNumber(number));

            // The number is formatted for dialling from inputRegionCallingFrom, but dash
            // replacement still follows IN_PHONE_FORMAT.
            if  (setupInfo.isMappedOutputField("FOREIGN_FORMAT")){
                String format = phoneUtil.formatOutOfCountryCallingNumber(number,inputRegionCallingFrom);
                
                // Same E123 rule as ENRICHED_PHONE, so both outputs use spaces when an E123 format
                // is requested.
                switch (inputPhoneFormat) {
                    case E123_NATIONAL:
                        format=format.replace('-',' ');
                        break;
                    case E123_INTERNATIONAL:
                        format=format.replace('-',' ');
                        break;
                }
                    
                outputDataRow.setValue("FOREIGN_FORMAT", format);
            }
            
            if  (setupInfo.isMappedOutputField("GEOCODE_DATA")){
                // geocoder is created in setUp only when GEOCODE_DATA is mapped, which is the same
                // condition guarding this call.
                outputDataRow.setValue("GEOCODE_DATA", geocoder.getDescriptionForNumber(number, inputLocale));
            }
                
            // These five fields are written whether or not they are mapped, since they read
            // directly from the parsed number.
            outputDataRow.setValue("COUNTRY_PHONE_PREFIX", Integer.toString(number.getCountryCode()));
            outputDataRow.setValue("NATIONAL", Long.toString(number.getNationalNumber()));
            outputDataRow.setValue("EXTENSION", number.getExtension());
            outputDataRow.setValue("COUNTRY_CODE_SOURCE", number.getCountryCodeSource().name());
            outputDataRow.setValue("LEADING_ZERO", booleanToField(number.isItalianLeadingZero()));

            // timeZoneMapper exists only when one of these two outputs is mapped, matching the
            // condition in setUp.
            if  (setupInfo.isMappedOutputField("TIME_ZONES") || setupInfo.isMappedOutputField("FIRST_TIME_ZONE")){
                List<String> timeZones = timeZoneMapper.getTimeZonesForNumber(number);
                outputDataRow.setValue("TIME_ZONES", timeZones.toString());
                if  (setupInfo.isMappedOutputField("FIRST_TIME_ZONE")){
                    // Falls back to the unknown time zone when the list is empty or holds just the
                    // unknown zone; otherwise the first entry is used.
                    if (timeZones.size()<=1 && (timeZones.size()!=1 || timeZones.get(0).equals(PhoneNumberToTimeZonesMapper.getUnknownTimeZone()))){
                        outputDataRow.setValue("FIRST_TIME_ZONE", PhoneNumberToTimeZonesMapper.getUnknownTimeZone().toString());
                    }
                    else{                        
                        outputDataRow.setValue("FIRST_TIME_ZONE", timeZoneMapper.getTimeZonesForNumber(number).get(0));
                    }
                }
                
             
            }

            if  (setupInfo.isMappedOutputField("CARRIER_NAME")){
                // The carrier name is localized with the same locale as the geocode data.
                outputDataRow.setValue("CARRIER_NAME", carrierMapper.getNameForNumber(number, inputLocale));
            }

            // Success is reported only when no NumberParseException occurred anywhere in the
            // block.
            outputDataRow.setValue("STATUS_CODE", IConvergencePhoneFields.OK_CODE);
            outputDataRow.setValue("STATUS_TEXT", "Optimal execution. No error detected.");          
                
        } catch (NumberParseException e) {
                // On parse failure the raw input is returned as ENRICHED_PHONE so the caller still
                // has a value.
                outputDataRow.setValue("ENRICHED_PHONE", inputPhone);
                outputDataRow.setValue("STATUS_CODE", IConvergencePhoneFields.KO_PARSING);
                outputDataRow.setValue("STATUS_TEXT", "Parsing Error. "+e.getMessage());
            }
     }
 
    return outputDataRow;
  }
/**
 * booleanToField
 * Receives a boolean and returns as a string character either '1' (TRUE) or '0'
 * @param booleanToConvert
 * @return String single character
 */  
  
  private String booleanToField(boolean booleanToConvert) {
    return booleanToConvert ? "1":"0";
  }

/**
 * set inbound parameters
 * Sets the geocoder for region, the time-zone finder and carrier finder depending on choices.
 * 
 * @param pSetupInfo
 */  
  @Override
  public void setUp(IRowTransformerSetupInfo pSetupInfo) {
   // setupInfo must be set before transform runs, because transformOneRow reads mappings from it
   // on every row.
   this.setupInfo = pSetupInfo;
    
     // Each library helper is created only if an output that needs it is mapped, so
     // transformOneRow must keep matching these conditions.
     if  (setupInfo.isMappedOutputField("GEOCODE_DATA")){geocoder = PhoneNumberOfflineGeocoder.getInstance();}
     if  (setupInfo.isMappedOutputField("TIME_ZONES") || setupInfo.isMappedOutputField("FIRST_TIME_ZONE")){timeZoneMapper = PhoneNumberToTimeZonesMapper.getInstance();}
     if  (setupInfo.isMappedOutputField("CARRIER_NAME")){carrierMapper =PhoneNumberToCarrierMapper.getInstance();}

   }

/**
 * tear down
 * Nothing to clean up
 * 
 */  
  @Override
  public void tearDown() {}

/**
 * Transform
 * Receives the list of phone numbers to process and produces a return list of output records.
 * 
 * @param pDataRowsBatch
 * @return List<IDataRow>
 */  
  @Override
  public List<IDataRow> transform(List<IDataRow> pDataRowsBatch) {
    // Output rows keep the order of the input batch, one per input row.
    ArrayList<IDataRow> outputDataRowList = new ArrayList<IDataRow>();

    for (IDataRow inputRow : pDataRowsBatch){
      outputDataRowList.add(transformOneRow(inputRow));
      }
    
    return outputDataRowList;
  }
}
