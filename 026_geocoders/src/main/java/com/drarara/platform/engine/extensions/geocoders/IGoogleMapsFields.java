/*
 * Holds the column keys for the Google enricher: the output keys that placeToDataRow writes and
 * the IN_ keys that getGeocodedPlace reads from each input row. Every constant's value is
 * identical to its own name, so the constant and the literal string can be used interchangeably.
 */
package com.drarara.platform.engine.extensions.geocoders;

public interface IGoogleMapsFields {
    /**
     * Address components come as LONGNAME and SHORTNAME pairs. Both values are filled from the
     * same component of the place, and both are null when that component is absent.
     */
    public static final String ADM_AREA_LEV1_LONGNAME = "ADM_AREA_LEV1_LONGNAME";
    public static final String ADM_AREA_LEV1_SHORTNAME = "ADM_AREA_LEV1_SHORTNAME";
    public static final String ADM_AREA_LEV2_LONGNAME = "ADM_AREA_LEV2_LONGNAME";
    public static final String ADM_AREA_LEV2_SHORTNAME = "ADM_AREA_LEV2_SHORTNAME";
    public static final String ADM_AREA_LEV3_LONGNAME = "ADM_AREA_LEV3_LONGNAME";
    public static final String ADM_AREA_LEV3_SHORTNAME = "ADM_AREA_LEV3_SHORTNAME";
    public static final String AIRPORT_LONGNAME = "AIRPORT_LONGNAME";
    public static final String AIRPORT_SHORTNAME = "AIRPORT_SHORTNAME";
    /**
     * The bounding box sides and coordinates are single values rather than name pairs. Each is
     * null when the place has no box or no coordinates.
     */
    public static final String BOUNDINGBOX_EAST = "BOUNDINGBOX_EAST";
    public static final String BOUNDINGBOX_NORTH = "BOUNDINGBOX_NORTH";
    public static final String BOUNDINGBOX_SOUTH = "BOUNDINGBOX_SOUTH";
    public static final String BOUNDINGBOX_WEST = "BOUNDINGBOX_WEST";
    public static final String COORDINATES_LATITUDE = "COORDINATES_LATITUDE";
    public static final String COORDINATES_LONGITUDE = "COORDINATES_LONGITUDE";
    public static final String COUNTRY_LONGNAME = "COUNTRY_LONGNAME";
    public static final String COUNTRY_SHORTNAME = "COUNTRY_SHORTNAME";
    public static final String FLOOR_LONGNAME = "FLOOR_LONGNAME";
    public static final String FLOOR_SHORTNAME = "FLOOR_SHORTNAME";
    public static final String INTERSECTION_LONGNAME = "INTERSECTION_LONGNAME";
    public static final String INTERSECTION_SHORTNAME = "INTERSECTION_SHORTNAME";
    public static final String LOCALITY_LONGNAME = "LOCALITY_LONGNAME";
    public static final String LOCALITY_SHORTNAME = "LOCALITY_SHORTNAME";
    public static final String NATURALFEATURE_LONGNAME = "NATURALFEATURE_LONGNAME";
    public static final String NATURALFEATURE_SHORTNAME = "NATURALFEATURE_SHORTNAME";
    public static final String NEIGHBORHOOD_LONGNAME = "NEIGHBORHOOD_LONGNAME";
    public static final String NEIGHBORHOOD_SHORTNAME = "NEIGHBORHOOD_SHORTNAME";
    public static final String PARK_LONGNAME = "PARK_LONGNAME";
    public static final String PARK_SHORTNAME = "PARK_SHORTNAME";
    public static final String POINTOFINTEREST_LONGNAME = "POINTOFINTEREST_LONGNAME";
    public static final String POINTOFINTEREST_SHORTNAME = "POINTOFINTEREST_SHORTNAME";
    public static final String POSTALCODE_LONGNAME = "POSTALCODE_LONGNAME";
    public static final String POSTALCODE_SHORTNAME = "POSTALCODE_SHORTNAME";
    public static final String POSTBOX_LONGNAME = "POSTBOX_LONGNAME";
    public static final String POSTBOX_SHORTNAME = "POSTBOX_SHORTNAME";
    public static final String PREMISE_LONGNAME = "PREMISE_LONGNAME";
    public static final String PREMISE_SHORTNAME = "PREMISE_SHORTNAME";
    /**
     * QUALITY is the only output key taken directly from the place rather than from a component,
     * so it has no name pair.
     */
    public static final String QUALITY = "QUALITY";
    public static final String ROOM_LONGNAME = "ROOM_LONGNAME";
    public static final String ROOM_SHORTNAME = "ROOM_SHORTNAME";
    public static final String ROUTE_LONGNAME = "ROUTE_LONGNAME";
    public static final String ROUTE_SHORTNAME = "ROUTE_SHORTNAME";
    public static final String STREETADDRESS_LONGNAME = "STREETADDRESS_LONGNAME";
    public static final String STREETADDRESS_SHORTNAME = "STREETADDRESS_SHORTNAME";
    public static final String STREETNUMBER_LONGNAME = "STREETNUMBER_LONGNAME";
    public static final String STREETNUMBER_SHORTNAME = "STREETNUMBER_SHORTNAME";
    public static final String SUBLOCALITY_LONGNAME = "SUBLOCALITY_LONGNAME";
    public static final String SUBLOCALITY_SHORTNAME = "SUBLOCALITY_SHORTNAME";
    public static final String SUBPREMISE_LONGNAME = "SUBPREMISE_LONGNAME";
    public static final String SUBPREMISE_SHORTNAME = "SUBPREMISE_SHORTNAME";

    /**
     * Input keys. The enricher reads all four from every row, and a row missing any one of them
     * makes it throw; only IN_ADDRESSLINE must be non-null for a lookup to happen. These values
     * match the ones in the Yahoo field interface, so one input row layout serves both enrichers.
     */
    public static final String IN_ADDRESSLINE = "IN_ADDRESSLINE";
    public static final String IN_CITY = "IN_CITY";
    public static final String IN_POSTALCODE = "IN_POSTALCODE";
    public static final String IN_COUNTRY = "IN_COUNTRY";

}
