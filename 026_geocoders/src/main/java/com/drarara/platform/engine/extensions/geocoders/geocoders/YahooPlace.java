/*
 * Parses a geocoding JSON response once, in the constructor, and fills the inherited place fields
 * from it. The whole text is parsed into maps and lists, then the "ResultSet" object supplies the
 * quality and its first entry under "Results" supplies the coordinates, address components and
 * optional bounding box. A malformed response fails the constructor with an unchecked exception.
 */
package com.drarara.platform.engine.extensions.geocoders.geocoders;

import com.drarara.platform.engine.extensions.geocoders.common.AbstractPlace;
import com.drarara.platform.engine.extensions.geocoders.common.AddressComponentImpl;
import com.drarara.platform.engine.extensions.geocoders.common.BoundingBoxImpl;
import com.drarara.platform.engine.extensions.geocoders.common.CoordinatesImpl;
import com.drarara.platform.engine.extensions.geocoders.common.IAddressComponent;
import com.drarara.platform.engine.extensions.geocoders.common.IPlace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Implementation of {@link IPlace} which
 * provides get accessors for the JSON (String)
 * response from the Yahoo Places resulting 
 * from a Geocode action.
 */
public class YahooPlace extends AbstractPlace implements IPlace {
	/**
	 * Raw response text; it must be set before parsing, which reads it from here.
	 */
	private String mJsonInput = null;
	
	/**
	 * Root JSON object of the response, kept after parsing.
	 */
	private Map<String, ? extends Object> mParsedInput = null;
	
	/**
	 * Constructor
	 * @param pJsonInput The JSON response String from Yahoo Places.
	 * Parses the Input.
	 */
	public YahooPlace(String pJsonInput) {
		mJsonInput = pJsonInput;
		parseInput();
	}

    private void parseInput(){
        JSONParser parser = new JSONParser();
        // This factory makes the parser build HashMap objects and ArrayList arrays, which is what
        // the Map and List casts below rely on.
        ContainerFactory tree = new ContainerFactory(){
            public Map<String, Object> createObjectContainer() {
                return new HashMap<String, Object>();
            }

            public List<Object> creatArrayContainer() {
                return new ArrayList<Object>();
            }
        };
        
        try{
        	mParsedInput = (Map<String, Object>) parser.parse(mJsonInput, tree);

    		
        	Object obj = mParsedInput.get("ResultSet");
			if (obj != null) {
				Map<String, Object> resultSet = (Map<String, Object>) obj;

				// The parser returns JSON whole numbers as Long, so "Quality" is expected as an
				// integer and is unboxed here.
				Long qualityLong = (Long) resultSet.get("Quality");
				mQuality = qualityLong.intValue();

				List<Object> results = (List<Object>) resultSet.get("Results");

				// Only the first result is read; any further results are ignored.
				if (results != null && !results.isEmpty()) {
					Map<String, Object> firstAddr = (Map<String, Object>) results.get(0);

					// Latitude and longitude arrive as strings and are converted; an absent key
					// gives a null coordinate.
					mCoordinates = new CoordinatesImpl(getFloat((String) firstAddr.get("latitude")), getFloat((String) firstAddr.get("longitude")));
					mIntersection = getComp(firstAddr, "cross");
					mStreetNumber = getComp(firstAddr, "house");
					mStreetAddress = getComp(firstAddr, "street");
					mRoom = getComp(firstAddr, "unit");
					mPostalCode = getComp(firstAddr, "postal");
					mNeighborhood = getComp(firstAddr, "level4");
					mLocality = getComp(firstAddr, "level3");
					mAdminAreaLev3 = getComp(firstAddr, "level3");
					mAdminAreaLev2 = getComp(firstAddr, "level2");
					mAdminAreaLev1 = getComp(firstAddr, "level1");
					mCountry = getComp(firstAddr, "level0");
					
					// A result without "boundingbox" keeps the inherited bounding box value.
					Map<String, Object> boundingBox = (Map<String, Object>) firstAddr.get("boundingbox");
					
					if (boundingBox != null)
					mBoundingBox = new BoundingBoxImpl(getFloat((String) boundingBox.get("north")),
									                   getFloat((String) boundingBox.get("east")),
									                   getFloat((String) boundingBox.get("south")),
									                   getFloat((String) boundingBox.get("west")));
					
				}
			}
        }  catch(ParseException pe){
			// Wraps the checked parse failure so the constructor can throw it without declaring
			// it.
			throw new RuntimeException(pe);
        }
    }
    
	private Float getFloat(String pStr) {
		// For example, "37.5" becomes 37.5f and null stays null; text that is not a number makes
		// parseFloat throw NumberFormatException.
		return pStr != null ? Float.parseFloat(pStr) : null;
	}
	
	private IAddressComponent getComp(Map<String, ? extends Object> pMap, String pName) {
		// Checks key presence rather than value, so a key mapped to null still yields a component,
		// while an absent key such as "unit" leaves the field null.
		if(pMap.containsKey(pName)) {
			return new AddressComponentImpl((String) pMap.get(pName));
		}
		
		return null;
	}
}
