/*
 * Holds the column keys for the Yahoo enricher: one key per place component, each filled from that
 * component's long name only, plus the IN_ keys it reads from input rows. Values equal their
 * names, and many match the Google keys, such as QUALITY and the bounding box and coordinate keys.
 */
package com.drarara.platform.engine.extensions.geocoders;

public interface IYahooPlaceFields {
    public static final String ADM_AREA_LEV1 = "ADM_AREA_LEV1";
    public static final String ADM_AREA_LEV2 = "ADM_AREA_LEV2";
    public static final String ADM_AREA_LEV3 = "ADM_AREA_LEV3";
    public static final String BOUNDINGBOX_EAST = "BOUNDINGBOX_EAST";
    public static final String BOUNDINGBOX_NORTH = "BOUNDINGBOX_NORTH";
    public static final String BOUNDINGBOX_SOUTH = "BOUNDINGBOX_SOUTH";
    public static final String BOUNDINGBOX_WEST = "BOUNDINGBOX_WEST";
    public static final String COORDINATES_LATITUDE = "COORDINATES_LATITUDE";
    public static final String COORDINATES_LONGITUDE = "COORDINATES_LONGITUDE";
    public static final String COUNTRY = "COUNTRY";
    public static final String INTERSECTION = "INTERSECTION";
    public static final String LOCALITY = "LOCALITY";
    public static final String NEIGHBORHOOD = "NEIGHBORHOOD";
    public static final String POSTALCODE = "POSTALCODE";
    public static final String QUALITY = "QUALITY";
    public static final String ROOM = "ROOM";
    public static final String STREETADDRESS = "STREETADDRESS";
    public static final String STREETNUMBER = "STREETNUMBER";

    /**
     * These are the same four input keys the Google enricher reads, with identical values.
     */
    public static final String IN_ADDRESSLINE = "IN_ADDRESSLINE";
    public static final String IN_CITY = "IN_CITY";
    public static final String IN_POSTALCODE = "IN_POSTALCODE";
    public static final String IN_COUNTRY = "IN_COUNTRY";
}
