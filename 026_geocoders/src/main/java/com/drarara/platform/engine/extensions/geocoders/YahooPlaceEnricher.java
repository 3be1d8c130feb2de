/*
 * Turns each input row's address fields into a new row of place data looked up through a
 * YahooGeocoder. It follows the same path as the Google enricher: transform calls transformOneRow
 * per row, getGeocodedPlace builds and geocodes an address string, and placeToDataRow flattens the
 * resulting place. It differs in writing one column per component holding only the long name, in
 * covering fewer components, and in joining the address parts with commas in a different order.
 * The geocoder is shared across rows and configured by setUp, which must run before transform for
 * its parameters to apply.
 */
package com.drarara.platform.engine.extensions.geocoders;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.platform.engine.extensions.geocoders.common.AbstractPlace;
import com.drarara.platform.engine.extensions.geocoders.common.IGeoCoder;
import com.drarara.platform.engine.extensions.geocoders.common.IPlace;
import com.drarara.platform.engine.extensions.geocoders.geocoders.YahooGeocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YahooPlaceEnricher implements IRowTransformer {

    private IGeoCoder mGeocoder;
    // Returned when the input row has no address line
    private static final IPlace EMPTY_PLACE = new AbstractPlace() {
    };

    public YahooPlaceEnricher() {
        super();
        // Created once here; every row shares this instance.
        mGeocoder = new YahooGeocoder();
    }

    @Override
    public void setUp(IRowTransformerSetupInfo pSetupInfo) {

        Map<String, Object> paramList = pSetupInfo.getParameters();

        for (Map.Entry<String, Object> entry : paramList.entrySet()) {
            // Values are cast to String, so a non-String value throws ClassCastException after the
            // earlier entries have already been applied.
            mGeocoder.setParameter(entry.getKey(), (String) entry.getValue());
        }
    }

    public IDataRow transformOneRow(IDataRow pDataRow) {

        IPlace place = null;
        place = getGeocodedPlace(pDataRow);

        return placeToDataRow(place);
    }

    /**
     * Every column is set on each call, with null where the place lacks the component. Only
     * getLongName is read, so any short name the place holds is dropped. pPlace must be non-null,
     * because its getters are called directly.
     */
    private IDataRow placeToDataRow(IPlace pPlace) {
        DataRow outputRow = new DataRow();

        outputRow.setValue(
                IYahooPlaceFields.ADM_AREA_LEV1,
                pPlace.getAdministrativeAreaLev1() == null ? null : pPlace
                        .getAdministrativeAreaLev1().getLongName());
        outputRow.setValue(
                IYahooPlaceFields.ADM_AREA_LEV2,
                pPlace.getAdministrativeAreaLev2() == null ? null : pPlace
                        .getAdministrativeAreaLev2().getLongName());
        outputRow.setValue(
                IYahooPlaceFields.ADM_AREA_LEV3,
                pPlace.getAdministrativeAreaLev3() == null ? null : pPlace
                        .getAdministrativeAreaLev3().getLongName());
        outputRow.setValue(
                IYahooPlaceFields.BOUNDINGBOX_EAST,
                pPlace.getBoundingBox() == null ? null : pPlace
                        .getBoundingBox().getEast());
        outputRow.setValue(
                IYahooPlaceFields.BOUNDINGBOX_NORTH,
                pPlace.getBoundingBox() == null ? null : pPlace
                        .getBoundingBox().getNorth());
        outputRow.setValue(
                IYahooPlaceFields.BOUNDINGBOX_SOUTH,
                pPlace.getBoundingBox() == null ? null : pPlace
                        .getBoundingBox().getSouth());
        outputRow.setValue(
                IYahooPlaceFields.BOUNDINGBOX_WEST,
                pPlace.getBoundingBox() == null ? null : pPlace
                        .getBoundingBox().getWest());
        outputRow.setValue(
                IYahooPlaceFields.COORDINATES_LATITUDE,
                pPlace.getCoordinates() == null ? null : pPlace
                        .getCoordinates().getLatitude());
        outputRow.setValue(
                IYahooPlaceFields.COORDINATES_LONGITUDE,
                pPlace.getCoordinates() == null ? null : pPlace
                        .getCoordinates().getLongitude());
        outputRow.setValue(
                IYahooPlaceFields.COUNTRY,
                pPlace.getCountry() == null ? null : pPlace.getCountry()
                        .getLongName());
        outputRow.setValue(
                IYahooPlaceFields.INTERSECTION,
                pPlace.getIntersection() == null ? null : pPlace
                        .getIntersection().getLongName());
        outputRow.setValue(
                IYahooPlaceFields.LOCALITY,
                pPlace.getLocality() == null ? null : pPlace.getLocality()
                        .getLongName());
        outputRow.setValue(
                IYahooPlaceFields.NEIGHBORHOOD,
                pPlace.getNeighborhood() == null ? null : pPlace
                        .getNeighborhood().getLongName());
        outputRow.setValue(
                IYahooPlaceFields.POSTALCODE,
                pPlace.getPostalCode() == null ? null : pPlace.getPostalCode()
                        .getLongName());
        // Quality has no null guard because it comes from the place itself.
        outputRow.setValue(IYahooPlaceFields.QUALITY, pPlace.getQuality());
        outputRow.setValue(IYahooPlaceFields.ROOM,
                pPlace.getRoom() == null ? null : pPlace.getRoom().getLongName());
        outputRow.setValue(
                IYahooPlaceFields.STREETADDRESS,
                pPlace.getStreetAddress() == null ? null : pPlace
                        .getStreetAddress().getLongName());
        outputRow.setValue(
                IYahooPlaceFields.STREETNUMBER,
                pPlace.getStreetNumber() == null ? null : pPlace
                        .getStreetNumber().getLongName());

        return outputRow;
    }

    private IPlace getGeocodedPlace(IDataRow pInputDataRow) {
        try {
            // All four fields are read before the address line is checked, so a row missing any of
            // them throws even if no lookup would follow.
            String line = (String) pInputDataRow
                    .getValue(IYahooPlaceFields.IN_ADDRESSLINE);
            String city = (String) pInputDataRow
                    .getValue(IYahooPlaceFields.IN_CITY);
            String postalcode = (String) pInputDataRow.getValue(IYahooPlaceFields.IN_POSTALCODE);
            String country = (String) pInputDataRow
                    .getValue(IYahooPlaceFields.IN_COUNTRY);

            IPlace place = null;
            // No address line means no geocoder call, and the placeholder place is returned.
            if (line != null) {

                String address = line;

                // Each present part is appended after a comma, with the city before the postal
                // code. "1 Main St", "Springfield", "12345" and "US" give "1 Main St, Springfield,
                // 12345, US"; with only the line and country the result is "1 Main St, US".
                address += city != null ? ", " + city : "";
                address += postalcode != null ? ", " + postalcode : "";
                address += country != null ? ", " + country : "";

                place = mGeocoder.geoCode(address);
            } else {
                place = EMPTY_PLACE;
            }

            return place;
        } catch (com.drarara.engine.extensionpoint.NoSuchFieldException nsfe) {
            // The missing field is wrapped in an unchecked exception, so one bad row aborts the
            // whole batch.
            throw new RuntimeException(
                    "Input data does not contain the input fields required by this transformer",
                    nsfe);
        }

    }

    /**
     * Produces one output row per input row, in the same order; empty input gives an empty list.
     */
    @Override
    public List<IDataRow> transform(List<IDataRow> pDataRowsBatch) {
        ArrayList<IDataRow> outputDataRowList = new ArrayList<IDataRow>();

        for (IDataRow inputRow : pDataRowsBatch) {
            outputDataRowList.add(transformOneRow(inputRow));
        }

        return outputDataRowList;
    }

    /**
     * Nothing is released here.
     */
    @Override
    public void tearDown() {
    }

}
