/*
 * Turns each input row carrying an address into a new row of geocoded place fields, using a
 * GoogleGeocoder for the lookup. transform walks the batch and calls transformOneRow for each row.
 * getGeocodedPlace reads the four IN_ fields, joins them into one address string and geocodes it,
 * and placeToDataRow flattens the resulting IPlace into long and short name columns, bounding box,
 * coordinates and quality. One geocoder instance is shared by every row and is configured in setUp
 * from the setup parameters, so setUp has to run before transform for those parameters to take
 * effect. tearDown does nothing.
 */
package com.drarara.platform.engine.extensions.geocoders;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.platform.engine.extensions.geocoders.common.AbstractPlace;
import com.drarara.platform.engine.extensions.geocoders.common.IGeoCoder;
import com.drarara.platform.engine.extensions.geocoders.common.IPlace;
import com.drarara.platform.engine.extensions.geocoders.geocoders.GoogleGeocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Output rows hold only the geocoded fields. None of the input values are copied across, so the
 * input address does not appear in the result.
 */
public class GoogleMapsEnricher implements IRowTransformer {

    /**
     * Created in the constructor and kept for the transformer's lifetime. setUp changes its
     * parameters, so every row processed after setUp is geocoded with the same settings.
     */
    private IGeoCoder mGeocoder;
    // Returned when the input row has no address line
    private static final IPlace EMPTY_PLACE = new AbstractPlace() {
    };

    public GoogleMapsEnricher() {
        mGeocoder = new GoogleGeocoder();
    }

    @Override
    public void setUp(IRowTransformerSetupInfo pSetupInfo) {

        Map<String, Object> paramList = pSetupInfo.getParameters();

        for (Map.Entry<String, Object> entry : paramList.entrySet()) {
            // Each setup parameter is forwarded by key. Values are cast to String, so a non-String
            // value throws ClassCastException and stops setUp part way, with the earlier
            // parameters already applied to the geocoder.
            mGeocoder.setParameter(entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Single-row step used by transform. The returned row is always a fresh DataRow and never the
     * input row.
     */
    public IDataRow transformOneRow(IDataRow pDataRow) {
        IPlace place = getGeocodedPlace(pDataRow);

        return placeToDataRow(place);
    }

    /**
     * Nothing is released here; the geocoder is neither closed nor reset.
     */
    @Override
    public void tearDown() {
    }

    /**
     * Flattens a place into one column per value, writing the long and short name of each address
     * component and null for any component the place lacks. Every setValue call runs
     * unconditionally, so the output row carries the same column keys whatever the place resolved
     * to. pPlace must not be null, because every getter is called on it directly; EMPTY_PLACE is
     * passed instead when there is no address line.
     */
    private IDataRow placeToDataRow(IPlace pPlace) {
        DataRow outputRow = new DataRow();

        outputRow.setValue(IGoogleMapsFields.ADM_AREA_LEV1_LONGNAME,
                pPlace.getAdministrativeAreaLev1() == null ? null
                        : pPlace.getAdministrativeAreaLev1().getLongName());
        outputRow.setValue(IGoogleMapsFields.ADM_AREA_LEV1_SHORTNAME,
                pPlace.getAdministrativeAreaLev1() == null ? null
                        : pPlace.getAdministrativeAreaLev1().getShortName());
        outputRow.setValue(IGoogleMapsFields.ADM_AREA_LEV2_LONGNAME,
                pPlace.getAdministrativeAreaLev2() == null ? null
                        : pPlace.getAdministrativeAreaLev2().getLongName());
        outputRow.setValue(IGoogleMapsFields.ADM_AREA_LEV2_SHORTNAME,
                pPlace.getAdministrativeAreaLev2() == null ? null
                        : pPlace.getAdministrativeAreaLev2().getShortName());
        outputRow.setValue(IGoogleMapsFields.ADM_AREA_LEV3_LONGNAME,
                pPlace.getAdministrativeAreaLev3() == null ? null
                        : pPlace.getAdministrativeAreaLev3().getLongName());
        outputRow.setValue(IGoogleMapsFields.ADM_AREA_LEV3_SHORTNAME,
                pPlace.getAdministrativeAreaLev3() == null ? null
                        : pPlace.getAdministrativeAreaLev3().getShortName());
        outputRow.setValue(IGoogleMapsFields.AIRPORT_LONGNAME,
                pPlace.getAirport() == null ? null : pPlace.getAirport()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.AIRPORT_SHORTNAME,
                pPlace.getAirport() == null ? null : pPlace.getAirport()
                        .getShortName());
        // The bounding box sides and the coordinates are copied as the getters return them rather
        // than split into long and short names. A single null check on the box covers all four
        // sides.
        outputRow.setValue(IGoogleMapsFields.BOUNDINGBOX_EAST,
                pPlace.getBoundingBox() == null ? null : pPlace
                        .getBoundingBox().getEast());
        outputRow.setValue(IGoogleMapsFields.BOUNDINGBOX_NORTH,
                pPlace.getBoundingBox() == null ? null : pPlace
                        .getBoundingBox().getNorth());
        outputRow.setValue(IGoogleMapsFields.BOUNDINGBOX_SOUTH,
                pPlace.getBoundingBox() == null ? null : pPlace
                        .getBoundingBox().getSouth());
        outputRow.setValue(IGoogleMapsFields.BOUNDINGBOX_WEST,
                pPlace.getBoundingBox() == null ? null : pPlace
                        .getBoundingBox().getWest());
        outputRow.setValue(IGoogleMapsFields.COORDINATES_LATITUDE,
                pPlace.getCoordinates() == null ? null : pPlace
                        .getCoordinates().getLatitude());
        outputRow.setValue(IGoogleMapsFields.COORDINATES_LONGITUDE,
                pPlace.getCoordinates() == null ? null : pPlace
                        .getCoordinates().getLongitude());
        outputRow.setValue(IGoogleMapsFields.COUNTRY_LONGNAME,
                pPlace.getCountry() == null ? null : pPlace.getCountry()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.COUNTRY_SHORTNAME,
                pPlace.getCountry() == null ? null : pPlace.getCountry()
                        .getShortName());
        outputRow.setValue(IGoogleMapsFields.FLOOR_LONGNAME,
                pPlace.getFloor() == null ? null : pPlace.getFloor()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.FLOOR_SHORTNAME,
                pPlace.getFloor() == null ? null : pPlace.getFloor()
                        .getShortName());
        outputRow.setValue(IGoogleMapsFields.INTERSECTION_LONGNAME,
                pPlace.getIntersection() == null ? null : pPlace
                        .getIntersection().getLongName());
        outputRow.setValue(IGoogleMapsFields.INTERSECTION_SHORTNAME,
                pPlace.getIntersection() == null ? null : pPlace
                        .getIntersection().getShortName());
        outputRow.setValue(IGoogleMapsFields.LOCALITY_LONGNAME,
                pPlace.getLocality() == null ? null : pPlace.getLocality()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.LOCALITY_SHORTNAME,
                pPlace.getLocality() == null ? null : pPlace.getLocality()
                        .getShortName());
        outputRow.setValue(IGoogleMapsFields.NATURALFEATURE_LONGNAME,
                pPlace.getNaturalFeature() == null ? null : pPlace
                        .getNaturalFeature().getLongName());
        outputRow.setValue(IGoogleMapsFields.NATURALFEATURE_SHORTNAME,
                pPlace.getNaturalFeature() == null ? null : pPlace
                        .getNaturalFeature().getShortName());
        outputRow.setValue(IGoogleMapsFields.NEIGHBORHOOD_LONGNAME,
                pPlace.getNeighborhood() == null ? null : pPlace
                        .getNeighborhood().getLongName());
        outputRow.setValue(IGoogleMapsFields.NEIGHBORHOOD_SHORTNAME,
                pPlace.getNeighborhood() == null ? null : pPlace
                        .getNeighborhood().getShortName());
        outputRow.setValue(IGoogleMapsFields.PARK_LONGNAME,
                pPlace.getPark() == null ? null : pPlace.getPark()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.PARK_SHORTNAME,
                pPlace.getPark() == null ? null : pPlace.getPark()
                        .getShortName());
        outputRow.setValue(IGoogleMapsFields.POINTOFINTEREST_LONGNAME,
                pPlace.getPointOfInterest() == null ? null : pPlace
                        .getPointOfInterest().getLongName());
        outputRow.setValue(IGoogleMapsFields.POINTOFINTEREST_SHORTNAME,
                pPlace.getPointOfInterest() == null ? null : pPlace
                        .getPointOfInterest().getShortName());
        outputRow.setValue(IGoogleMapsFields.POSTALCODE_LONGNAME,
                pPlace.getPostalCode() == null ? null : pPlace.getPostalCode()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.POSTALCODE_SHORTNAME,
                pPlace.getPostalCode() == null ? null : pPlace.getPostalCode()
                        .getShortName());
        outputRow.setValue(IGoogleMapsFields.POSTBOX_LONGNAME,
                pPlace.getPostBox() == null ? null : pPlace.getPostBox()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.POSTBOX_SHORTNAME,
                pPlace.getPostBox() == null ? null : pPlace.getPostBox()
                        .getShortName());
        outputRow.setValue(IGoogleMapsFields.PREMISE_LONGNAME,
                pPlace.getPremise() == null ? null : pPlace.getPremise()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.PREMISE_SHORTNAME,
                pPlace.getPremise() == null ? null : pPlace.getPremise()
                        .getShortName());
        // Quality has no null guard because it is read from the place itself rather than from a
        // sub-component.
        outputRow.setValue(IGoogleMapsFields.QUALITY, pPlace.getQuality());
        outputRow.setValue(IGoogleMapsFields.ROOM_LONGNAME,
                pPlace.getRoom() == null ? null : pPlace.getRoom().getLongName());
        outputRow.setValue(IGoogleMapsFields.ROOM_SHORTNAME, pPlace.getRoom() == null ? null
                : pPlace.getRoom().getShortName());
        outputRow.setValue(IGoogleMapsFields.ROUTE_LONGNAME,
                pPlace.getRoute() == null ? null : pPlace.getRoute()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.ROUTE_SHORTNAME,
                pPlace.getRoute() == null ? null : pPlace.getRoute()
                        .getShortName());
        outputRow.setValue(IGoogleMapsFields.STREETADDRESS_LONGNAME,
                pPlace.getStreetAddress() == null ? null : pPlace
                        .getStreetAddress().getLongName());
        outputRow.setValue(IGoogleMapsFields.STREETADDRESS_SHORTNAME,
                pPlace.getStreetAddress() == null ? null : pPlace
                        .getStreetAddress().getShortName());
        outputRow.setValue(IGoogleMapsFields.STREETNUMBER_LONGNAME,
                pPlace.getStreetNumber() == null ? null : pPlace
                        .getStreetNumber().getLongName());
        outputRow.setValue(IGoogleMapsFields.STREETNUMBER_SHORTNAME,
                pPlace.getStreetNumber() == null ? null : pPlace
                        .getStreetNumber().getShortName());
        outputRow.setValue(IGoogleMapsFields.SUBLOCALITY_LONGNAME,
                pPlace.getSubLocality() == null ? null : pPlace
                        .getSubLocality().getLongName());
        outputRow.setValue(IGoogleMapsFields.SUBLOCALITY_SHORTNAME,
                pPlace.getSubLocality() == null ? null : pPlace
                        .getSubLocality().getShortName());
        outputRow.setValue(IGoogleMapsFields.SUBPREMISE_LONGNAME,
                pPlace.getSubPremise() == null ? null : pPlace.getSubPremise()
                        .getLongName());
        outputRow.setValue(IGoogleMapsFields.SUBPREMISE_SHORTNAME,
                pPlace.getSubPremise() == null ? null : pPlace.getSubPremise()
                        .getShortName());

        return outputRow;
    }

    /**
     * Builds a single free-text address from the four input fields. Only the address line decides
     * whether a lookup happens; city, postal code and country are optional suffixes.
     */
    private IPlace getGeocodedPlace(IDataRow pInputDataRow) {
        try {
            // All four reads happen before the null check, so a row lacking any of these fields
            // fails even when it would not have needed a lookup.
            String line = (String) pInputDataRow
                    .getValue(IGoogleMapsFields.IN_ADDRESSLINE);
            String city = (String) pInputDataRow
                    .getValue(IGoogleMapsFields.IN_CITY);
            String postalcode = (String) pInputDataRow
                    .getValue(IGoogleMapsFields.IN_POSTALCODE);
            String country = (String) pInputDataRow
                    .getValue(IGoogleMapsFields.IN_COUNTRY);

            IPlace place = null;
            // With no address line there is no geocoder call and the placeholder place is
            // returned, so city, postal code or country alone are never geocoded.
            if (line != null) {

                String address = line;

                // The comma is added only when a postal code or city follows, and the postal code
                // comes before the city. For line "1 Main St", postal code "12345", city
                // "Springfield" and country "US", the result is "1 Main St, 12345 Springfield,
                // US". With only the line and country it is "1 Main St, US". An empty but non-null
                // city still adds the comma and a space.
                address += postalcode == null && city == null ? "" : ",";
                address += postalcode != null ? " " + postalcode : "";
                address += city != null ? " " + city : "";
                address += country != null ? ", " + country : "";

                // Whatever geoCode returns is passed on unchanged, and any exception it throws
                // propagates; only the missing-field case below is translated.
                place = mGeocoder.geoCode(address);
            } else {
                place = EMPTY_PLACE;
            }

            return place;
        } catch (com.drarara.engine.extensionpoint.NoSuchFieldException nsfe) {
            // A missing input field is rethrown as an unchecked RuntimeException that wraps the
            // original. This aborts the whole batch in transform rather than skipping the row.
            throw new RuntimeException(
                    "Input data does not contain the input fields required by this transformer",
                    nsfe);
        }
    }

    /**
     * Processes rows one at a time in input order and returns a new list with exactly one output
     * row per input row; an empty batch gives an empty list. A failure on any row propagates, and
     * no partial list is returned.
     */
    @Override
    public List<IDataRow> transform(List<IDataRow> pDataRowsBatch) {
        ArrayList<IDataRow> outputDataRowList = new ArrayList<IDataRow>();

        for (IDataRow inputRow : pDataRowsBatch) {
            outputDataRowList.add(transformOneRow(inputRow));
        }

        return outputDataRowList;
    }

}
