package com.drarara.platform.engine.extensions.geocoders.common;

/**
 * The box around a geocoded place, its sides in degrees.
 */
public interface IBoundingBox {

	/**
	 * North and south are latitudes; east and west are longitudes.
	 */
	Float getNorth();

	Float getEast();

	Float getSouth();

	Float getWest();
}
