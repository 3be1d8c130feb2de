package com.drarara.demo.gettingstarted;

import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.BuiltInTypeHelper;
import com.drarara.platform.md.domain.model.ComplexType;
import com.drarara.platform.md.domain.model.DefinitionAttribute;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.Publisher;
import com.drarara.platform.md.domain.model.UserDefinedType;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the getting-started model: UDTs, LOVs, publishers and complex types are added to a Model,
 * and each one is also kept in a map in this class keyed by its name, or by its code for
 * publishers. The complex types read from mUDTs, so the UDTs have to be built before them.
 */
public class GSModelBuilder
{
    /**
     * Create a few complex types
     * @param pModel Model to create complex types for.
     * @param pBTHelper Built in Types Helper instance
     * @param pCreateFull Indicates if the full model should be created
     */
    private void createComplexTypes(Model pModel, BuiltInTypeHelper pBTHelper, boolean pCreateFull)
    {
        // Everything in this branch depends on "GenericNameType" already being in mUDTs, so
        // createUserDefinedTypes must run first; otherwise mUDTs.get returns null and three
        // attributes get no type.
        if(pCreateFull){
            // Create a Simple Address Type
            ComplexType simpleAddress = pModel.addComplexType("SimpleAddressType");
            simpleAddress.setLabel("Simple Address Type");
            simpleAddress.setDescription("Type that can be used to represents a simple address.");
            
            // Address
            DefinitionAttribute addr = simpleAddress.addDefinitionAttribute("Address", (AbstractAtomicType) mUDTs.get("GenericNameType")); 
            addr.setLabel("Address");
            addr.setDescription("Address Line Field");
            addr.setPhysicalColName("ADDRESS");
                
            // Postal Code
            DefinitionAttribute postalCode = simpleAddress.addDefinitionAttribute("PostalCode", pBTHelper.getStringType());
            // A plain string attribute gets its own length, while the attributes built on
            // GenericNameType take the UDT's length of 80.
            postalCode.setLength(20);
            postalCode.setLabel("Postal Code");
            postalCode.setDescription("Postal Code Field");
            postalCode.setPhysicalColName("POSTAL_CODE");
            
            // City
            DefinitionAttribute city = simpleAddress.addDefinitionAttribute("City", (AbstractAtomicType) mUDTs.get("GenericNameType"));
            city.setLabel("City");
            city.setDescription("City / Locality Field");
            city.setPhysicalColName("CITY");
             
            // Country 
            DefinitionAttribute country = simpleAddress.addDefinitionAttribute("Country", (AbstractAtomicType) mUDTs.get("GenericNameType"));
            country.setLabel("Country");
            country.setDescription("Country Name Field");
            country.setPhysicalColName("COUNTRY");
                  
            // Set the subject name attribute 
            simpleAddress.createComplexTypeSubjectName(" ", new DefinitionAttribute [] { addr, postalCode, city, country});
            // The map key is the complex type name, so a second put under the same name replaces
            // the earlier entry in mComplexTypes.
            mComplexTypes.put(simpleAddress.getName(), simpleAddress);
        }
        // Create a Geocoded Address Type
        ComplexType geoAddress = pModel.addComplexType("GeocodedAddressType");
        geoAddress.setLabel("Geocoded Address Type");
        geoAddress.setDescription("Type that can be used to represents a geocoded address.");
        
        // Street Num
        DefinitionAttribute strNum = geoAddress.addDefinitionAttribute("StreetNum", pBTHelper.getStringType());
        // Every string attribute of the geocoded address is given the same length of 128,
        // including the country code.
        strNum.setLength(128);
        strNum.setLabel("Street Num");
        strNum.setDescription("Street number field");
        strNum.setPhysicalColName("STREET_NUM");
        
        // Street
        DefinitionAttribute str = geoAddress.addDefinitionAttribute("Street", pBTHelper.getStringType());
        str.setLength(128);
        str.setLabel("Street");
        str.setDescription("Street or route name field");
        str.setPhysicalColName("STREET");
        
        // Postal Code
        DefinitionAttribute pcode = geoAddress.addDefinitionAttribute("PostalCode", pBTHelper.getStringType());
        pcode.setLength(128);
        pcode.setLabel("Postal Code");
        pcode.setDescription("Postal Code field");
        pcode.setPhysicalColName("POSTAL_CODE");
        
        // Locality
        DefinitionAttribute locality = geoAddress.addDefinitionAttribute("Locality", pBTHelper.getStringType());
        locality.setLength(128);
        locality.setLabel("Locality");
        locality.setDescription("Localityt / City field");
        locality.setPhysicalColName("LOCALITY");
        
         // Region
        DefinitionAttribute region = geoAddress.addDefinitionAttribute("Region", pBTHelper.getStringType());
        region.setLength(128);
        region.setLabel("Region");
        region.setDescription("Region name field");
        region.setPhysicalColName("REGION");
        
        // Country
        DefinitionAttribute ctry = geoAddress.addDefinitionAttribute("Country", pBTHelper.getStringType());
        ctry.setLength(128);
        ctry.setLabel("Country");
        ctry.setDescription("Political Country name field");
        ctry.setPhysicalColName("COUNTRY");
        
        // Country Code
        DefinitionAttribute ctryCode = geoAddress.addDefinitionAttribute("CountryCode", pBTHelper.getStringType());
        ctryCode.setLength(128);
        ctryCode.setLabel("Country Code");
        ctryCode.setDescription("Standardized Country code field");
        ctryCode.setPhysicalColName("COUNTRY_CODE");
        
        // Coordinate Longitude
        DefinitionAttribute coordLong = geoAddress.addDefinitionAttribute("CoordLongitude", pBTHelper.getDecimalType());
        // A precision of 20 with a scale of 5 allows 15 digits before the decimal point and 5
        // after, so a longitude of 2.29448 is stored exactly while a sixth decimal would not fit.
        coordLong.setPrecision(20);
        coordLong.setScale(5);
        coordLong.setLabel("Longitude");
        coordLong.setDescription("Longitude corrdinate field");
        coordLong.setPhysicalColName("COORD_LONGITUDE");
        
        // Coordinate Latitude
        DefinitionAttribute coordLat = geoAddress.addDefinitionAttribute("CoordLatitude", pBTHelper.getDecimalType());
        coordLat.setPrecision(20);
        coordLat.setScale(5);
        coordLat.setLabel("Latitude");
        coordLat.setDescription("Latitude corrdinate field");
        coordLat.setPhysicalColName("COORD_LATITUDE");
        
        // Bounding Box East
        DefinitionAttribute boxE = geoAddress.addDefinitionAttribute("BoxEast", pBTHelper.getDecimalType());
        boxE.setPrecision(20);
        boxE.setScale(5);
        boxE.setLabel("Box East");
        boxE.setDescription("Bounding box east value");
        boxE.setPhysicalColName("BOX_EAST");
        
        // Bounding Box West
        DefinitionAttribute boxW = geoAddress.addDefinitionAttribute("BoxWest", pBTHelper.getDecimalType());
        boxW.setPrecision(20);
        boxW.setScale(5);
        boxW.setLabel("Box West");
        boxW.setDescription("Bounding box west value");
        boxW.setPhysicalColName("BOX_WEST");
        
        // Bounding Box North
        DefinitionAttribute boxN = geoAddress.addDefinitionAttribute("BoxNorth", pBTHelper.getDecimalType());
        boxN.setPrecision(20);
        boxN.setScale(5);
        boxN.setLabel("Box North");
        boxN.setDescription("Bounding box north value");
        boxN.setPhysicalColName("BOX_NORTH");
        
        // Bounding Box South
        DefinitionAttribute boxS = geoAddress.addDefinitionAttribute("BoxSouth", pBTHelper.getDecimalType());
        boxS.setPrecision(20);
        boxS.setScale(5);
        boxS.setLabel("Box South");
        boxS.setDescription("Bounding box east south");
        boxS.setPhysicalColName("BOX_SOUTH");
        
        // Quality
        DefinitionAttribute qual = geoAddress.addDefinitionAttribute("Quality", pBTHelper.getIntegerType());
        qual.setLabel("Quality");
        qual.setDescription("Quality percentage field. Gives a metric about how good the geocoded address is.");
        qual.setPhysicalColName("QUALITY");      
             
        // Set the subject name attribute 
        geoAddress.createComplexTypeSubjectName(" ", new DefinitionAttribute [] { strNum, str, pcode, locality, ctryCode});
        mComplexTypes.put(geoAddress.getName(), geoAddress);
       
    }
    
    /**
     * Create a few LOV types
     * @param pModel Model to create LOV in.
     */
    private void createLOVs(Model pModel)
    {
        
        // Gender LOV
        LOVType genderLOV = pModel.addLOVType("GenderLOV");
        // A length of 5 leaves room beyond the one-character codes "M" and "F".
        genderLOV.setLength(5);
        genderLOV.setLabel("Gender List of Values");
        genderLOV.setDescription("Defines the values for a gender attribute");
        genderLOV.addLOVValue("M", "Male");
        genderLOV.addLOVValue("F", "Female");
        mLOVs.put(genderLOV.getName(), genderLOV);
        
        // Languages LOV
        LOVType languageLOV = pModel.addLOVType("LanguageLOV");
        // A length of 2 fits each code that addLanguageLOVValues adds, so any new code must also
        // be two characters.
        languageLOV.setLength(2);
        languageLOV.setLabel("Languages List of Values");
        languageLOV.setDescription("Defines the values for a spoken languages attribute");
        // The values are added in a helper method so this method stays short; the helper only adds
        // entries to the LOV it receives.
        addLanguageLOVValues(languageLOV);
        mLOVs.put(languageLOV.getName(), languageLOV);
        
    }
    
    /**
     * Create a few publishers.
     * @param pModel Model to create publishers in
     */
    private void createPublishers(Model pModel)
    {
        
        // Create a data entry publisher
        Publisher de = pModel.addPublisher("DE", "DataEntry");
        de.setLabel("Data Entry");
        de.setDescription("Publisher representig the Data entered directly in MDM");
        mPublishers.put(de.getCode(), de);
        
        // Create a crm publisher
        Publisher crm = pModel.addPublisher("CRM", "CRM");
        crm.setLabel("CRM Application");
        crm.setDescription("Publisher representig the CRM Application");
        mPublishers.put(crm.getCode(), crm);
  
        // Create a marketing publisher
        Publisher mkt = pModel.addPublisher("MKT", "Marketing");
        mkt.setLabel("Marketing Application");
        mkt.setDescription("Publisher representig the Marketing Application");
        mPublishers.put(mkt.getCode(), mkt);
        
        // Create a finance publisher
        Publisher fin = pModel.addPublisher("FIN", "Finance");
        fin.setLabel("Finance Application");
        fin.setDescription("Publisher representig the Finance Application");
        mPublishers.put(fin.getCode(), fin);
        
        // Create a hr publisher
        Publisher hr = pModel.addPublisher("HR", "HumanResources");
        hr.setLabel("Human Resources Application");
        hr.setDescription("Publisher representig the Human Resources Application");
        mPublishers.put(hr.getCode(), hr);

    }

    /**
     * Create basic UDTs.
     * @param pModel Model to create the UDT in.
     * @param pBTHelper Built in type helper instance
     */
    private void createUserDefinedTypes(Model pModel, BuiltInTypeHelper pBTHelper){
        UserDefinedType t = pModel.addUserDefinedType("GenericNameType", pBTHelper.getStringType());
        t.setLabel("Generic Name Type");
        // Every attribute declared with this UDT is limited to 80 characters.
        t.setLength(80);
        // createComplexTypes looks this entry up by the name "GenericNameType", so renaming the
        // type here breaks that lookup.
        mUDTs.put(t.getName(), t);        
    }    

    /**
     * Populate Language LOV with a list of languages.
     * @param pLanguageLOV LOV to populate
     */
    private void addLanguageLOVValues(LOVType pLanguageLOV){
            
        pLanguageLOV.addLOVValue("ab", "Abkhazian");
        pLanguageLOV.addLOVValue("af", "Afrikaans");
        pLanguageLOV.addLOVValue("an", "Aragonese");
        pLanguageLOV.addLOVValue("ar", "Arabic");
        pLanguageLOV.addLOVValue("as", "Assamese");
        pLanguageLOV.addLOVValue("az", "Azerbaijani");
        pLanguageLOV.addLOVValue("be", "Belarusian");
        pLanguageLOV.addLOVValue("bg", "Bulgarian");
        pLanguageLOV.addLOVValue("bn", "Bengali");
        pLanguageLOV.addLOVValue("bo", "Tibetan");
        pLanguageLOV.addLOVValue("br", "Breton");
        pLanguageLOV.addLOVValue("bs", "Bosnian");
        pLanguageLOV.addLOVValue("ca", "Catalan\u00a0/\u00a0Valencian");
        pLanguageLOV.addLOVValue("ce", "Chechen");
        pLanguageLOV.addLOVValue("co", "Corsican");
        pLanguageLOV.addLOVValue("cs", "Czech");
        pLanguageLOV.addLOVValue("cu", "Church Slavic");
        pLanguageLOV.addLOVValue("cy", "Welsh");
        pLanguageLOV.addLOVValue("da", "Danish");
        pLanguageLOV.addLOVValue("de", "German");
        pLanguageLOV.addLOVValue("el", "Greek");
        pLanguageLOV.addLOVValue("en", "English");
        pLanguageLOV.addLOVValue("eo", "Esperanto");
        pLanguageLOV.addLOVValue("es", "Spanish\u00a0/\u00a0Castilian");
        pLanguageLOV.addLOVValue("et", "Estonian");
        pLanguageLOV.addLOVValue("eu", "Basque");
        pLanguageLOV.addLOVValue("fa", "Persian");
        pLanguageLOV.addLOVValue("fi", "Finnish");
        pLanguageLOV.addLOVValue("fj", "Fijian");
        pLanguageLOV.addLOVValue("fo", "Faroese");
        pLanguageLOV.addLOVValue("fr", "French");
        pLanguageLOV.addLOVValue("fy", "Western Frisian");
        pLanguageLOV.addLOVValue("ga", "Irish");
        pLanguageLOV.addLOVValue("gd", "Gaelic /\u00a0Scottish Gaelic");
        pLanguageLOV.addLOVValue("gl", "Galician");
        pLanguageLOV.addLOVValue("gv", "Manx");
        pLanguageLOV.addLOVValue("he", "Hebrew");
        pLanguageLOV.addLOVValue("hi", "Hindi");
        pLanguageLOV.addLOVValue("hr", "Croatian");
        pLanguageLOV.addLOVValue("ht", "Haitian;\u00a0Haitian Creole");
        pLanguageLOV.addLOVValue("hu", "Hungarian");
        pLanguageLOV.addLOVValue("hy", "Armenian");
        pLanguageLOV.addLOVValue("id", "Indonesian");
        pLanguageLOV.addLOVValue("is", "Icelandic");
        pLanguageLOV.addLOVValue("it", "Italian");
        pLanguageLOV.addLOVValue("ja", "Japanese");
        pLanguageLOV.addLOVValue("jv", "Javanese");
        pLanguageLOV.addLOVValue("ka", "Georgian");
        pLanguageLOV.addLOVValue("kg", "Kongo");
        pLanguageLOV.addLOVValue("ko", "Korean");
        pLanguageLOV.addLOVValue("ku", "Kurdish");
        pLanguageLOV.addLOVValue("kw", "Cornish");
        pLanguageLOV.addLOVValue("ky", "Kirghiz");
        pLanguageLOV.addLOVValue("la", "Latin");
        pLanguageLOV.addLOVValue("lb", "Luxembourgish; Letzeburgesch");
        pLanguageLOV.addLOVValue("li", "Limburgan; Limburger;\u00a0Limburgish");
        pLanguageLOV.addLOVValue("ln", "Lingala");
        pLanguageLOV.addLOVValue("lt", "Lithuanian");
        pLanguageLOV.addLOVValue("lv", "Latvian");
        pLanguageLOV.addLOVValue("mg", "Malagasy");
        pLanguageLOV.addLOVValue("mk", "Macedonian");
        pLanguageLOV.addLOVValue("mn", "Mongolian");
        pLanguageLOV.addLOVValue("mo", "Moldavian");
        pLanguageLOV.addLOVValue("ms", "Malay");
        pLanguageLOV.addLOVValue("mt", "Maltese");
        pLanguageLOV.addLOVValue("my", "Burmese");
        pLanguageLOV.addLOVValue("nb", "Norwegian (Bokm\u00e5l)");
        pLanguageLOV.addLOVValue("ne", "Nepali");
        pLanguageLOV.addLOVValue("nl", "Dutch");
        pLanguageLOV.addLOVValue("nn", "Norwegian (Nynorsk)");
        pLanguageLOV.addLOVValue("no", "Norwegian");
        pLanguageLOV.addLOVValue("oc", "Occitan\u00a0(post 1500);\u00a0Proven\u00e7al");
        pLanguageLOV.addLOVValue("pl", "Polish");
        pLanguageLOV.addLOVValue("pt", "Portuguese");
        pLanguageLOV.addLOVValue("rm", "Raeto-Romance");
        pLanguageLOV.addLOVValue("ro", "Romanian");
        pLanguageLOV.addLOVValue("ru", "Russian");
        pLanguageLOV.addLOVValue("sc", "Sardinian");
        pLanguageLOV.addLOVValue("se", "Northern Sami");
        pLanguageLOV.addLOVValue("sk", "Slovak");
        pLanguageLOV.addLOVValue("sl", "Slovenian");
        pLanguageLOV.addLOVValue("so", "Somali");
        pLanguageLOV.addLOVValue("sq", "Albanian");
        pLanguageLOV.addLOVValue("sr", "Serbian");
        pLanguageLOV.addLOVValue("sv", "Swedish");
        pLanguageLOV.addLOVValue("sw", "Swahili");
        pLanguageLOV.addLOVValue("tk", "Turkmen");
        pLanguageLOV.addLOVValue("tr", "Turkish");
        pLanguageLOV.addLOVValue("ty", "Tahitian");
        pLanguageLOV.addLOVValue("uk", "Ukrainian");
        pLanguageLOV.addLOVValue("ur", "Urdu");
        pLanguageLOV.addLOVValue("uz", "Uzbek");
        pLanguageLOV.addLOVValue("vi", "Vietnamese");
        pLanguageLOV.addLOVValue("vo", "Volap\u00fck");
        pLanguageLOV.addLOVValue("yi", "Yiddish");
        pLanguageLOV.addLOVValue("zh", "Chinese");
    }  
    
    /**
     * These maps hold what the create methods built, keyed by name or by publisher code. A put
     * with a key that is already present replaces the earlier entry.
     */
    private Map<String, UserDefinedType> mUDTs = new HashMap<String, UserDefinedType>();
    private Map<String, Publisher> mPublishers = new HashMap<String, Publisher>();
    private Map<String, LOVType> mLOVs = new HashMap<String, LOVType>();
    private Map<String, ComplexType> mComplexTypes = new HashMap<String, ComplexType>();
}
